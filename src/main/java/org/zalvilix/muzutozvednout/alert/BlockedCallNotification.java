package org.zalvilix.muzutozvednout.alert;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import java.util.Date;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.main.MainActivity;
import org.zalvilix.muzutozvednout.activities.number_detail.NumberDetailActivity;
import org.zalvilix.muzutozvednout.data.RatingDatabase;
import org.zalvilix.muzutozvednout.utils.AnalyticsHelper;
import org.zalvilix.muzutozvednout.utils.CallHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.muzutozvednout.utils.StringUtils;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Posts a notification for a call the app has blocked; tracking and the saved last blocked call
 * run even when the user has turned the notification itself off.
 */
public class BlockedCallNotification {

    /**
     * Shared by every instance, so the repeat check holds across calls.
     */
    public static String lastNumber = null;
    public static long lastShownTime = 0;

    public void show(final MyApp app, final String number, final String country, final int direction, final int rating, final int reason) {
        // Skip a repeated notification for the same number shown within the last few seconds
        if (lastNumber != null && StringUtils.isSameNumber(number, lastNumber) && new Date().getTime() - lastShownTime < 4000) {
            Logger.debug("CallHelperBlockNotification.show terminate due lastNumber=number");
            return;
        }
        // Recorded before the preference check, so a repeat within 4 seconds is dropped even when
        // notifications are off.
        lastNumber = number;
        lastShownTime = new Date().getTime();

        Logger.debug("CallHelperBlockNotification.show.begin");

        AnalyticsHelper.logEvent("CallHelperBlockNotification.Show");

        final Context context = app.getContext();

        // Runs before the preference check, so analytics and the saved last blocked call are
        // recorded whether or not a notification is shown.
        app.blockedCalls.insertCall(number, country, direction, rating, reason);
        app.sharedPrefs.appendBlockStat(number, country);

        if (!app.sharedPrefs.isCheckBlockNotify()) {
            return;
        }

        // With no rating found, the category stays empty and the title is only the number.
        final RatingDatabase.Rating summary = app.ratings.getSummary(number, country);
        final String category = (summary != null)
                ? app.categories.getName(summary.categoryId)
                : "";

        // The notification is built one second later on the handler of the calling thread; a
        // Handler made this way needs a thread with a Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String textBlocked = context.getString(R.string.incomming_call_from_number_blocked);
                    // A hidden number shows a localized label in place of the raw value, and later
                    // gets no tap action.
                    boolean isHiddenNumber = number.equals(CallHelper.HIDDEN_NUMBER);
                    String textTitle = isHiddenNumber ? context.getString(R.string.Hidden_Number) : number;
                    String notificationTitle;
                    // Reasons 2 and 8 share the negative-rating text; direction 1 picks the "from"
                    // wording, any other value the "to" wording.
                    switch (reason) {
                        case 2:
                            notificationTitle = direction == 1 ?
                                    context.getString(R.string.Blocked_call_from_negative_rated_number_x) :
                                    context.getString(R.string.Blocked_call_to_negative_rated_number_x);
                            break;
                        case 8:
                            notificationTitle = direction == 1 ?
                                    context.getString(R.string.Blocked_call_from_negative_rated_number_x) :
                                    context.getString(R.string.Blocked_call_to_negative_rated_number_x);
                            break;

                        case 3:
                            notificationTitle = context.getString(R.string.Blocked_call_to_premium_rate_number_x);
                            break;

                        case 4:
                            notificationTitle = context.getString(R.string.Blocked_call_to_foreign_country_number_x);
                            break;

                        case 5:
                            notificationTitle = context.getString(R.string.Blocked_call_from_hidden_number);
                            break;

                        default:
                            notificationTitle = textBlocked;
                            break;
                    }

                    // Fills the "%s" placeholder by plain text replacement, so a title with no
                    // placeholder is left as it is.
                    String content = notificationTitle.replace("%s", textTitle);

                    final String categoryPrefix = " - ";
                    // For example "123456 - Sales" with a category, or just "123456" without one.
                    String title = (category.isEmpty() ? textTitle : textTitle + categoryPrefix + category);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "SIA_NOTIFICATION_CHANNEL_BLOCKING")
                            .setSmallIcon(R.drawable.ic_launcher_bw)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.call_blocked ))
                            .setContentTitle(title)
                            .setContentText(content)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setAutoCancel(true)
                            .setVisibility(Notification.VISIBILITY_PUBLIC);
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(content);
                    builder.setStyle(bigTextStyle);

                    Intent intent = new Intent(context, NumberDetailActivity.class);
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    intent.putExtra("number", number);
                    intent.putExtra("country", country);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder.create(context);
                    stackBuilder.addParentStack(MainActivity.class);
                    stackBuilder.addNextIntent(mainIntent);
                    stackBuilder.addNextIntent(intent);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its
                    // extras are replaced by the latest number.
                    PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    // A hidden number has no detail to open
                    if (!isHiddenNumber) builder.setContentIntent(pendingIntent);

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // A fixed id makes each blocked-call notification replace the one before it.
                    final int SIA_NOTIFICATION_CALL_BLOCKED_ID = 780517129;
                    notificationManager.notify(SIA_NOTIFICATION_CALL_BLOCKED_ID, builder.build());

                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }, 1000);

        Logger.debug("CallHelperBlockNotification.show.end");
    }
}
