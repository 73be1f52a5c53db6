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
import org.zalvilix.muzutozvednout.utils.AnalyticsHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.muzutozvednout.utils.StringUtils;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Posts a notification while a call is ringing, showing the rating and category of the number.
 */
public class RingingCallNotification {

    public static String lastNumber = null;
    public static long lastShownTime = 0;

    /**
     * Synchronized so the repeat checks and their updates to the static fields run as one step.
     */
    public synchronized void show(final MyApp app, final String number, final String country, final int callType, final int rating, final int categoryId) {

        Logger.debug("CallHelperRingingNotification.show.begin");

        // Skip the same number within 10 seconds and any number within 1 second of the last notification
        long lastShownDiff = new Date().getTime() - lastShownTime;
        if (lastNumber != null && StringUtils.isSameNumber(number, lastNumber) && lastShownDiff < 10 * 1000) {
            Logger.debug("CallHelperRingingNotification.show terminate due lastNumber=number");
            return;
        }

        // Covers a different number too, so two calls within one second give only one
        // notification.
        if (lastShownDiff < 1 * 1000) {
            Logger.debug("CallHelperRingingNotification.show terminate2 due lastNumber=number");
            return;
        }

        // Updated only after both checks pass, so skipped calls do not extend the waiting window.
        lastNumber = number;
        lastShownTime = new Date().getTime();

        AnalyticsHelper.logEvent("CallHelperRingingNotification.Show");

        final Context context = app.getContext();

        // A category id of 0 or below means no category line in the notification.
        final String category = (categoryId > 0)
                ? app.categories.getName(categoryId)
                : "";

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int resId = R.drawable.alert_icon;
                    String ratingName = "";
                    // Any rating other than 1 to 3 keeps the default icon and an empty rating name,
                    // giving a title such as "123456 - ".
                    switch (rating) {
                        case 1:
                            ratingName = context.getString(R.string.Positive);
                            resId = R.drawable.positive_rev_big_dk_lg_skin;
                            break;
                        case 2:
                            ratingName = context.getString(R.string.Negative);
                            resId = R.drawable.negative_rev_big_lg_shw_lg_skin;
                            break;
                        case 3:
                            ratingName = context.getString(R.string.Neutral);
                            resId = R.drawable.neutral_rev_big_lg_shw_lg_skin;
                            break;
                    }

                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context, "SIA_NOTIFICATION_CHANNEL_RINGING")
                                    .setSmallIcon(R.drawable.ic_launcher_bw)
                                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resId))
                                    .setContentTitle(String.format("%s - %s", number, ratingName))
                                    .setPriority(Notification.PRIORITY_HIGH)
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setAutoCancel(true)
                                    .setVisibility(Notification.VISIBILITY_PUBLIC);
                    // Grouping lets the system bundle the ringing notifications together when the
                    // user turns it on.
                    if (app.sharedPrefs.isGroupRingingNotifications()) {
                        mBuilder.setGroup("Checked Calls");
                    }

                    if (!category.isEmpty()) {
                        mBuilder.setContentText(context.getString(R.string.Category) + ": " + category);
                    }
                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    Intent intent = new Intent(context, NumberDetailActivity.class);
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    intent.putExtra("number", number);
                    intent.putExtra("country", country);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder.create(context);
                    stackBuilder.addParentStack(MainActivity.class);
                    stackBuilder.addNextIntent(mainIntent);
                    stackBuilder.addNextIntent(intent);
                    // A request code of its own, so an earlier notification keeps its own number
                    PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationCount + 1, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.setContentIntent(pendingIntent);

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Each ringing notification gets its own id so earlier ones stay visible
                    notificationCount++;
                    // For example the third notification gets id 1000003; the counter starts again
                    // from zero when the process restarts.
                    final int SIA_NOTIFICATION_RINGING_LIST_ID = 1000000 + notificationCount;
                    notificationManager.notify(SIA_NOTIFICATION_RINGING_LIST_ID, mBuilder.build());

                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }, 1000);

        Logger.debug("CallHelperRingingNotification.show.end");
    }
    public static int notificationCount = 0;
}
