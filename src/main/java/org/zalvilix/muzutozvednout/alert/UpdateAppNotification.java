package org.zalvilix.muzutozvednout.alert;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.main.MainActivity;
import org.zalvilix.muzutozvednout.utils.AnalyticsHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Shows a one-time notification asking the user to update the app.
 */
public class UpdateAppNotification {
    public static boolean checkAndNotify(MyApp app) {
        // Devices below Android 6.0 never get this notification.
        boolean isOldAndroid = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        if (isOldAndroid) {
            Logger.debug("UpdateAppNotification.check isOldAndroid");
            return false;
        }
        Logger.debug("UpdateAppNotification.check");

        if (!app.sharedPrefs.isRequestAppUpdate()) {
            return false;
        }

        long updateAppLastCheck = app.sharedPrefs.getLastUpdateAppTime();
        long timeNow = new Date().getTime();
        // True whenever the stored time lies in the past, so in practice the only limits are the
        // hour window and the allowed flag.
        if (timeNow - updateAppLastCheck > 0) {
            Logger.debug("UpdateAppNotification - its time");
            try {
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                // Only notify between 8:00 and 20:59
                if (hour < 8 || hour > 20) {
                    Logger.debug("UpdateAppNotification.check Bad day time");
                } else {
                    AnalyticsHelper.logEvent("notifyupdateapp");
                    app.sharedPrefs.setLastUpdateAppTime(timeNow);

                    // Turned off before showing, so the notification appears at most once until
                    // something turns the flag back on.
                    app.sharedPrefs.setRequestAppUpdate(false);
                    showUpdateNotification(app);
                    return true;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return false;
    }

    static void showUpdateNotification(MyApp app) {
        Context context = app.getContext();

        String textTitle = context.getString(R.string.app_name);
        String textContent = context.getString(R.string.application_needs_update);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "SIA_NOTIFICATION_CHANNEL_IMPORTANT")
                .setSmallIcon(R.drawable.ic_launcher_bw)
                .setContentTitle(textTitle)
                .setContentText(textContent)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setGroup(context.getString(R.string.Should_I_Answer))
                .setVisibility(Notification.VISIBILITY_PUBLIC);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(textContent);
        mBuilder.setStyle(bigTextStyle);

        // Opens a web page built from the active country's base URL and the operator country.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.activeCountry.webUrl + "/appmigration?app=mtz&countryOperator=" + app.getOperatorCountry()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id, so showing it again replaces the earlier update notification.
        final int SIA_NOTIFICATION_APP_UPDATE_ID = 78053133;
        notificationManager.notify(SIA_NOTIFICATION_APP_UPDATE_ID, mBuilder.build());
    }
}
