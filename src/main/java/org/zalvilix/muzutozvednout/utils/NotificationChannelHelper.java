package org.zalvilix.muzutozvednout.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import org.zalvilix.muzutozvednout.MyApp;

public class NotificationChannelHelper {

    static boolean initialized = false;

    /**
     * Notification channels exist only from API 26, so this is a no-op on older versions.
     */
    public static void createNotificationChannels(MyApp app) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // The flag is process-wide and unsynchronized, so it only prevents repeat calls made on
        // the same thread. Recreating a channel with the same id does not change user-edited
        // settings.
        if(initialized) return;
        initialized = true;

        NotificationManager mgr = app.getNotificationManager();
        NotificationChannel channel;

        channel = new NotificationChannel(
                "SIA_NOTIFICATION_CHANNEL_IMPORTANT",
                "Important notifications",
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Various important notifications when something needs the user's attention");
        channel.enableVibration(true);
        mgr.createNotificationChannel(channel);

        channel = new NotificationChannel(
                "SIA_NOTIFICATION_CHANNEL_BLOCKING",
                "Blocked Calls",
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Notification of blocked calls");
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mgr.createNotificationChannel(channel);

        channel = new NotificationChannel(
                "SIA_NOTIFICATION_CHANNEL_RINGING",
                "Ringing Calls",
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Notification of ringing calls");
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mgr.createNotificationChannel(channel);

        // Minimum importance keeps the foreground-service notification unobtrusive, and private
        // visibility hides its content on the lock screen.
        channel = new NotificationChannel(
                "SIA_NOTIFICATION_CHANNEL_FOREGROUND_SERVICE",
                "Foreground Service",
                NotificationManager.IMPORTANCE_MIN);
        channel.setDescription("Notification that our app is running in the background");
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mgr.createNotificationChannel(channel);
    }

}
