package org.zalvilix.muzutozvednout.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.List;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.main.MainActivity;
import org.zalvilix.muzutozvednout.receivers.OutgoingCallReceiver;
import org.zalvilix.muzutozvednout.receivers.PhoneStateReceiver;
import org.zalvilix.muzutozvednout.utils.CallHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

// Keeps call monitoring listeners and receivers registered, optionally as a foreground service
public class MonitoringService extends Service {

    /**
     * Lets in-process clients get this instance and call its synchronized update methods directly.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Static, so the most recently built notification is shared across instances;
     * buildStickyNotification also writes it.
     */
    private static Notification notification;
    private boolean initialized = false;
    /**
     * Tracks whether phoneStateReceiver is registered, because unregistering one that is not
     * throws.
     */
    private boolean runtimeReceiverRegistered = false;
    private boolean monitoringActive = false;

    /**
     * Icon setting in effect when the notification was last handled; a mismatch forces a rebuild.
     */
    private boolean foregroundIconActive = false;
    /**
     * Monitoring state last reflected in the notification; a change drops the foreground
     * notification.
     */
    private boolean lastMonitoringActive = false;
    private MyApp appContainer;
    private TelephonyManager telephonyManager;
    public CallStateListener phoneStateListener;
    public PhoneStateReceiver phoneStateReceiver;


    public MonitoringService() {

    }

    /**
     * Matches by class name across all running services reported by ActivityManager.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MonitoringService.class.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * Reports false when the service is not among the first 50 running services returned.
     */
    private boolean isServiceForeground() {
        boolean isForeground = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(50); // 50 being the number of values you want returned

        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
            if (runningServiceInfo.service.getClassName().equals("org.zalvilix.muzutozvednout.services.MonitoringService")) {
                // now check if foreground
                isForeground = runningServiceInfo.foreground;
                break;
            }
        }
        return isForeground;
    }

    @Override
    public void onCreate() {
        Logger.info("MonitoringService.onCreate");
        appContainer = MyApp.initialize(getApplicationContext());
        // On Android 8 and later the service must call startForeground soon after start, so it is
        // done here regardless of preferences.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.debug("MonitoringService.onCreate startForeground");
            notification = buildStickyNotification(getApplicationContext());
            // The same notification id is used everywhere, so each startForeground replaces this
            // notification rather than adding one.
            startForeground(1233311, notification);
        }
    }

    /**
     * Only refreshes an already foreground notification; it never starts or stops foreground mode.
     */
    public synchronized void checkNotification() {
        if (!initialized) {
            init();
        }
        boolean useForegroundService = appContainer.sharedPrefs.isShowStatusBarIcon();
        boolean isForeground = isServiceForeground();

        // We do NOT want active service when our app is the default dialer
        if (appContainer.isDefaultDialer()) {
            Logger.debug("MonitoringService.checkNotification isDefaultPhoneApp, exiting");
            return;
        }

        Logger.debug("MonitoringService.checkNotification wantForeground=" + String.valueOf(useForegroundService) + " isForeground=" + String.valueOf(isForeground));
        // already running in foreground mode, refresh the notification
        if (useForegroundService && isForeground) {
            Logger.debug("MonitoringService.checkNotification startForeground");
            notification = buildStickyNotification(getApplicationContext());
            startForeground(1233311, notification);
        }

    }

    /**
     * Brings foreground state in line with preferences below Android 8; from 8 on it returns,
     * leaving the foreground started in onCreate alone.
     */
    public synchronized void updateNotification() {
        if (!initialized) {
            init();
        }
        boolean isForeground = isServiceForeground();
        boolean useForegroundService = appContainer.sharedPrefs.isShowStatusBarIcon();
        boolean useForegroundIcon = appContainer.sharedPrefs.isShowForegroundServiceIcon();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.debug("MonitoringService.updateNotification Android 8+, foregroundService required..skipping checks");
            return;
        }

        // We do NOT want active service when our app is the default dialer
        if (appContainer.isDefaultDialer()) {
            Logger.debug("MonitoringService.updateNotification our app is default phone app...dont want foreground service and icon!");
            useForegroundService = false;
            useForegroundIcon = false;
        }

        Logger.debug("MonitoringService.updateNotification foregroundService=" + String.valueOf(useForegroundService));
        Logger.debug("MonitoringService.updateNotification foregroundServiceIcon=" + String.valueOf(useForegroundIcon));

        // monitoring state changed, drop the current foreground notification
        if (monitoringActive != lastMonitoringActive) {
            Logger.debug("MonitoringService.updateNotification stopForeground due change in monitoringActive state");
            stopForeground(true);
            lastMonitoringActive = monitoringActive;
            isForeground = false;
        }

        // icon setting changed, stop foreground so the notification gets rebuilt
        if (useForegroundIcon != foregroundIconActive) {
            // Stops only when no later start or stop would follow, so the block at the end
            // rebuilds the notification with the new icon setting.
            if (useForegroundService == isForeground) {
                Logger.debug("MonitoringService.updateNotification stopForeground due change in notification");
                stopForeground(true);
                isForeground = false;
            }
            foregroundIconActive = useForegroundIcon;
        }


        // Example: preference on but not foreground starts it; preference off while foreground
        // stops it; equal values do nothing.
        if (useForegroundService != isForeground) {
            // go to foreground service
            if (useForegroundService) {
                Logger.debug("MonitoringService.updateNotification startForeground");
                notification = buildStickyNotification(getApplicationContext());
                startForeground(1233311, notification);
            } else {
                Logger.debug("MonitoringService.updateNotification stopForeground");
                stopForeground(true);
            }
        }

    }

    @Override
    public void onDestroy() {
        Logger.info("MonitoringService.onDestroy");
        super.onDestroy();
        // Unregisters the listener and runtime receiver so they do not outlive the service.
        stopListening();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("MonitoringService.onStartCommand flags=" + String.valueOf(flags) + " startId=" + String.valueOf(startId));
        super.onStartCommand(intent, flags, startId);
        init();
        // Asks the system to recreate the service after it is killed; init then runs again.
        return START_STICKY;
    }

    /**
     * Icon shown means PRIORITY_HIGH; hidden means PRIORITY_MIN. Tapping opens MainActivity above
     * its parent stack.
     */
    public static Notification buildStickyNotification(Context context) {
        Logger.debug("ServiceHelper.buildStickyNotification");

        String message = context.getString(R.string.Monitoring_is_active);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "SIA_NOTIFICATION_CHANNEL_FOREGROUND_SERVICE")
                .setSmallIcon(R.drawable.ic_launcher_bw)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setGroup("Checked Calls")
                .setGroupSummary(true)
                .setLocalOnly(true);
        // Below Android 8 the priority sets how visible the icon is; from Android 8 on, visibility
        // comes from the notification channel.
        int notificationPriority = NotificationCompat.PRIORITY_HIGH;

        boolean showIcon = MyApp.initialize(context).sharedPrefs.isShowForegroundServiceIcon();
        if (showIcon) {
            Logger.debug("ServiceHelper.buildStickyNotification PRIORITY_HIGH");
        } else {
            Logger.debug("ServiceHelper.buildStickyNotification PRIORITY_MIN");
            notificationPriority = NotificationCompat.PRIORITY_MIN;
        }
        notificationBuilder.setPriority(notificationPriority);

        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // least important intent first, most important last
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(mainIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT

                );

        notificationBuilder.setContentIntent(resultPendingIntent);

        notification = notificationBuilder.build();
        return notification;
    }

    /**
     * Applies the monitoring preferences to all four call hooks, then updates the notification to
     * match.
     */
    public synchronized void updateCallMonitoring() {
        if (!initialized) {
            init();
        }

        Context context = appContainer.getContext();
        boolean usePhoneStateReceiver = appContainer.sharedPrefs.isUsePhoneStateReceiver();
        boolean useOutgoingReceiver = appContainer.sharedPrefs.isUseOutgoingReceiver();
        boolean phoneStateRuntimeReceiver = appContainer.sharedPrefs.isUsePhoneStateRuntimeReceiver();
        boolean phoneStateListenerEnabled = appContainer.sharedPrefs.isUsePhoneStateListener();

        // Switching off call monitoring overrides every individual hook setting.
        if (!appContainer.sharedPrefs.isMonitorCalls()) {
            Logger.debug("MonitoringService.updateCallMonitoring monitorCalls==false, disable all monitoring!");
            usePhoneStateReceiver = false;
            useOutgoingReceiver = false;
            phoneStateRuntimeReceiver = false;
            phoneStateListenerEnabled = false;
        }

        // as default phone app only the outgoing receiver stays active
        if (appContainer.isDefaultDialer()) {
            Logger.debug("MonitoringService.updateCallMonitoring our app is default phone app, disabling listeners and receivers!");
            usePhoneStateReceiver = false;
            phoneStateRuntimeReceiver = false;
            phoneStateListenerEnabled = false;
        }

        // Non-short-circuit ORs; true when any hook remains enabled.
        monitoringActive = (usePhoneStateReceiver | useOutgoingReceiver | phoneStateListenerEnabled | phoneStateRuntimeReceiver);

        try {
            Logger.debug("MonitoringService.updateCallMonitoring phoneStateListener=" + String.valueOf(phoneStateListenerEnabled));
            // LISTEN_NONE removes the listener, so this one call both adds and removes it.
            int events = (phoneStateListenerEnabled ? PhoneStateListener.LISTEN_CALL_STATE : PhoneStateListener.LISTEN_NONE);
            telephonyManager.listen(phoneStateListener, events);

            Logger.debug("MonitoringService.updateCallMonitoring phoneStateRuntimeReceiver=" + String.valueOf(phoneStateRuntimeReceiver));
            if (phoneStateRuntimeReceiver) {
                // Register receiver dynamically
                IntentFilter filterIncomming = new IntentFilter();
                filterIncomming.addAction(TelephonyManager.EXTRA_STATE_RINGING);
                filterIncomming.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                if (!runtimeReceiverRegistered)
                    registerReceiver(phoneStateReceiver, filterIncomming);
                runtimeReceiverRegistered = true;
            } else if (runtimeReceiverRegistered) {
                // unregistering a receiver that is not registered throws an exception
                unregisterReceiver(phoneStateReceiver);
                runtimeReceiverRegistered = false;
            }

            // enable or disable the manifest receivers
            Logger.debug("MonitoringService.updateCallMonitoring usePhoneStateReceiver=" + String.valueOf(usePhoneStateReceiver));
            // DONT_KILL_APP keeps the process alive while the manifest receivers are toggled.
            int status = usePhoneStateReceiver ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            ComponentName name = new ComponentName(context, PhoneStateReceiver.class);
            context.getPackageManager().setComponentEnabledSetting(name,
                    status,
                    PackageManager.DONT_KILL_APP);


            Logger.debug("MonitoringService.updateCallMonitoring useOutgoingReceiver=" + String.valueOf(useOutgoingReceiver));
            status = useOutgoingReceiver ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            ComponentName name2 = new ComponentName(context, OutgoingCallReceiver.class);
            context.getPackageManager().setComponentEnabledSetting(name2,
                    status,
                    PackageManager.DONT_KILL_APP);

        } catch (Exception ex) {
            Logger.logException(ex);
        }
        // Runs even if a step above threw, so the notification still reflects monitoringActive.
        updateNotification();
    }


    /**
     * Idempotent. initialized is set before updateCallMonitoring so that method's own init check
     * does not recurse.
     */
    public synchronized void init() {
        if (initialized) {
            Logger.debug("ServiceHelper.init already inited!");
            return;
        }
        try {
            Logger.debug("ServiceHelper.init");

            // Monitoring
            telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener = new CallStateListener();
            phoneStateReceiver = new PhoneStateReceiver();
            // Marks events from this runtime registration as separate from the manifest
            // PhoneStateReceiver.
            phoneStateReceiver.source = "serviceReceiver";
            initialized = true;

            updateCallMonitoring();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    public void stopListening() {
        // Before init the telephony manager and listener are null, so there is nothing to undo.
        if (!initialized) return;

        Logger.debug("MonitoringService.onDestroy stop listening");
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (runtimeReceiverRegistered) {
            // The flag is cleared before unregistering, so a throw there still leaves it false.
            runtimeReceiverRegistered = false;
            unregisterReceiver(phoneStateReceiver);
        }
        stopForeground(true);
    }

    public class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String fromNumber) {

            try {
                // The number is masked in logs; CallHelper gets the raw value, which may be null
                // or empty.
                Logger.debug("MyPhoneStateListener.onCallStateChanged state=" + String.valueOf(state) + " number=" + CallHelper.maskNumber(fromNumber));

                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        appContainer.callHelper.onIdle("listener", fromNumber);
                        break;

                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        appContainer.callHelper.onOffhook("listener", fromNumber);
                        break;

                    case TelephonyManager.CALL_STATE_RINGING:
                        appContainer.callHelper.onRinging("listener", fromNumber);
                        break;
                    // Any other state is ignored.
                    default:
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        } // onCallStateChanged callback
    }

    /**
     * Valid only within the same process, because it returns the service object directly.
     */
    public class LocalBinder extends Binder {
        public MonitoringService getService() {
            return MonitoringService.this;
        }
    }


}
