package org.zalvilix.shouldianswerpersonal.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.List;

import org.zalvilix.shouldianswerpersonal.MyApp;
import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;
import org.zalvilix.shouldianswerpersonal.activities.main.MainActivity;
import org.zalvilix.shouldianswerpersonal.screening.ScreeningState;
import org.zalvilix.shouldianswerpersonal.model.AppSettings;
import org.zalvilix.shouldianswerpersonal.receivers.OutgoingCallReceiver;
import org.zalvilix.shouldianswerpersonal.receivers.PhoneStateReceiver;
import org.zalvilix.shouldianswerpersonal.utils.CallDisconnector;
import org.zalvilix.shouldianswerpersonal.utils.PermissionUtils;

public class MonitoringService extends Service {

	public MonitoringService() {
		super();
		// Sets the priority field on the phone state receiver before any registration can use it.
		phoneStateReceiver.priority = 5;
	}

	private boolean phoneStateRegistered = false;

	private static MonitoringService instance;
	private static boolean startRequested;
	private final IBinder binder = new ServiceBinder();

	private TelephonyManager telephonyManager = MyApp.getTelephonyManager();

	/**
	 * Looks only at the first 50 running services the system reports; returns null when this
	 * service is not among them.
	 */
	private static ActivityManager.RunningServiceInfo findRunningService() {

		String className = MonitoringService.class.getCanonicalName();
		List<ActivityManager.RunningServiceInfo> serviceList = MyApp.getActivityManager().getRunningServices(50);

		for (ActivityManager.RunningServiceInfo service : serviceList) {
			if (service.service.getClassName().equals(className)) {
				return service;
			}
		}
		return null;
	}

	private static boolean isForeground() {

		ActivityManager.RunningServiceInfo serviceInfo = findRunningService();
		if (serviceInfo == null) {
			return false;
		}
		return serviceInfo.foreground;
	}

	public static boolean isRunning() {

		ActivityManager.RunningServiceInfo serviceInfo = findRunningService();
		return serviceInfo != null;
	}

	/**
	 * Without CallDisconnector support the phone state receiver is always needed; otherwise it is
	 * needed only when it is not restricted and the incall service is off.
	 */
	public static boolean needsPhoneStateReceiver() {

		if (!CallDisconnector.isSupported()) {
			return true;
		}

		return !PermissionUtils.isPhoneStateReceiverRestricted() && !AppSettings.getInstance().isIncallServiceEnabled();
	}

	public static boolean needsOutgoingReceiver() {

		if (!CallDisconnector.isSupported()) {
			return true;
		}

		return !AppSettings.getInstance().isIncallServiceEnabled();
	}

	/**
	 * The service is needed either to host the incall path or to run phone state monitoring.
	 */
	public static boolean needsMonitoring() {

		AppSettings appSettings = AppSettings.getInstance();

		if (CallDisconnector.isSupported() && appSettings.isIncallServiceEnabled())
			return true;

		return needsPhoneStateReceiver();
	}

	/**
	 * Calls on a bound instance are applied at once; with no instance, start is attempted only if
	 * one is not already pending, so repeated calls do not bind twice.
	 */
	public static void checkAndUpdate() {

		//already running? update monitoring and foreground
		MonitoringService service = instance;
		if (service != null) {
			service.updateCallMonitoring();
			service.updateForegroundService();
		} else if (!startRequested) {
			AppLog.info("MonitoringService.checkAndUpdate - no instance, start service if needed");
			start();
		}
	}

	/**
	 * True when the settings ask for foreground, or when a listener or runtime receiver is wanted
	 * that lives only as long as this process.
	 */
	private static boolean wantsForeground() {

		AppSettings as = AppSettings.getInstance();
		boolean wantForegroundService = as.wantForegroundService();
		boolean wantPhoneStateListener = needsPhoneStateReceiver() && as.wantPhoneStateListener();
		boolean wantPhoneStateRuntimeReceiver = needsPhoneStateReceiver() && as.wantPhoneStateRuntimeReceiver();
		return wantForegroundService || wantPhoneStateRuntimeReceiver || wantPhoneStateListener;
	}

	/**
	 * Does nothing when no foreground reason exists; otherwise it binds first so the instance is
	 * handed over in onServiceConnected, then starts the service so it outlives the binding.
	 */
	public static void start() {

		AppSettings.getInstance();
		if (!wantsForeground()) {
			AppLog.info("MonitoringService.start - service not required");
			return;
		}

		AppLog.info("MonitoringService.start");
		// Set before binding so a concurrent checkAndUpdate does not start a second time; cleared
		// only when the connection drops.
		startRequested = true;

		try {
			final Intent serviceIntent = new Intent(MyApp.app, MonitoringService.class);

			ServiceConnection serviceConnection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName className, IBinder iBinder) {
					AppLog.info("MonitoringService.start onServiceConnected");

					try {
						MonitoringService.ServiceBinder binder = (MonitoringService.ServiceBinder) iBinder;
						instance = binder.getService();

						//now we can choose monitoring mechanism and to be foreground on base of settings.
						instance.updateCallMonitoring();
						instance.updateForegroundService();
					} catch (Exception e) {
						AppLog.error(e);
					}
				}

				@Override
				public void onServiceDisconnected(ComponentName className) {
					AppLog.info("MonitoringService.start onServiceDisconnected");
					startRequested = false;
					instance = null;
				}
			};

			MyApp.app.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

			// From Android 8 on, a background start must use startForegroundService, and the
			// service then has to call startForeground, which updateForegroundService forces.
			if (PermissionUtils.isOreoOrLater()) {
				AppLog.info("MonitoringService.start startForegroundService");
				MyApp.app.startForegroundService(serviceIntent);
			} else {
				AppLog.info("MonitoringService.start startService");
				MyApp.app.startService(serviceIntent);
			}
		} catch (Exception e) {
			AppLog.error(e);
		}
	}

	/**
	 * Acts only when the wanted foreground state differs from the one the system reports, so
	 * repeated calls do not post the notification again.
	 */
	private synchronized void updateForegroundService() {

		if (instance == null) {
			return;
		}

		AppSettings appSettings = AppSettings.getInstance();

		boolean isForeground = isForeground();
		boolean wantForegroundService = appSettings.wantForegroundService();

		//force foreground for android 8
		if (!wantForegroundService && wantsForeground() && PermissionUtils.isOreoOrLater()) {
			AppLog.info("MonitoringService.updateForegroundService force wantForegroundService due Android 8");
			wantForegroundService = true;
		}

		AppLog.info("MonitoringService.updateForegroundService wantForegroundService=" + String.valueOf(wantForegroundService));
		if (wantForegroundService != isForeground) {

			if (wantForegroundService) {

				AppLog.info("MonitoringService.updateForegroundService startForeground");
				startForegroundNotification();
			} else if (wantsForeground()) {

				AppLog.info("MonitoringService.updateForegroundService stopForeground");
				stopForeground(true);
			} else {
				// No reason remains at all, so the service stops itself.
				AppLog.info("MonitoringService.updateForegroundService stop");
				stopForeground(true);
				stopSelf();
			}
		}
	}

	/**
	 * Reads the static instance, so it must be called only after onServiceConnected has set it.
	 */
	private static void startForegroundNotification() {

		Intent mainIntent = new Intent(MyApp.appContext, MainActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(MyApp.appContext);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(mainIntent);
		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent every time the
		// notification is rebuilt.
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		String group = "Checked Calls";
		NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApp.appContext, "SIA_NOTIFICATION_CHANNEL_FOREGROUND_SERVICE")
				.setSmallIcon(R.drawable.ic_launcher_bw)
				.setContentTitle(MyApp.app.getString(R.string.app_name))
				.setContentText(MyApp.app.getString(R.string.service_monitoring_status_active))
				.setGroup(group)
				.setGroupSummary(true)
				.setLocalOnly(true)
				.setPriority(NotificationCompat.PRIORITY_MIN)
				.setContentIntent(pendingIntent);

		Notification notification = builder.build();
		// The same notification id is used each time, so a repeated startForeground replaces the
		// notification rather than adding another.
		instance.startForeground(1233311, notification);
	}

	/**
	 * Applies the current settings to every monitoring mechanism, so it can be called again
	 * whenever the settings change.
	 */
	private synchronized void updateCallMonitoring() {

		try {
			AppSettings as = AppSettings.getInstance();
			boolean outgoingReceiverEnabled = needsOutgoingReceiver() && as.wantOutgoingReceiver();
			boolean phoneStateReceiverEnabled = needsPhoneStateReceiver() && as.wantPhoneStateReceiver();
			boolean phoneStateRuntimeReceiver = needsPhoneStateReceiver() && as.wantPhoneStateRuntimeReceiver();
			boolean phoneStateListener = needsPhoneStateReceiver() && as.wantPhoneStateListener();

			AppLog.info("MonitoringService.updateCallMonitoring check permissions");

			boolean hasCallLogPermission = PermissionUtils.canReadCallLog();
			AppLog.info("Permission canReadCallLog=" + String.valueOf(hasCallLogPermission));

			boolean hasPhoneStatePermission = PermissionUtils.canReadPhoneState();
			AppLog.info("Permission canReadPhoneState=" + String.valueOf(hasPhoneStatePermission));

			boolean hasContactsPermission = PermissionUtils.canReadContacts();
			AppLog.info("Permission canReadContact=" + String.valueOf(hasContactsPermission));

			if (!hasCallLogPermission || !hasPhoneStatePermission || !hasContactsPermission) {

				AppLog.info("MonitoringService.updateCallMonitoring invalid permissions!");
				// Missing permissions are only logged here; the restricted flag is set to false.
				ScreeningState.setRestricted(false);
			}

			//enable incall service when drawing over other apps is not allowed
			if (CallDisconnector.isSupported() && !AppSettings.getInstance().isIncallServiceEnabled() && !PermissionUtils.canDrawOverApps()) {
				AppLog.info("MonitoringService.updateCallMonitoring enable incall service because draw over other apps is disabled!");
				AppSettings.getInstance().setIncallServiceEnabled(true);
			}

			//telephony listener
			AppLog.info("MonitoringService.updateCallMonitoring phoneStateListener=" + String.valueOf(phoneStateListener));
			int listenFlags = phoneStateListener ? PhoneStateListener.LISTEN_CALL_STATE : PhoneStateListener.LISTEN_NONE;

			if (null != telephonyManager) {
				telephonyManager.listen(callStateListener, listenFlags);
			}

			//phone state receiver registered at runtime in the service context
			AppLog.info("MonitoringService.updateCallMonitoring phoneStateRuntimeReceiver=" + String.valueOf(phoneStateRuntimeReceiver));
			// Registers at most once; whenever the runtime receiver is not wanted, an existing
			// registration is removed.
			if (phoneStateRuntimeReceiver && !phoneStateRegistered) {

				IntentFilter phoneFilter = new IntentFilter();
				phoneFilter.addAction(TelephonyManager.EXTRA_STATE_RINGING);
				phoneFilter.addAction("android.intent.action.PHONE_STATE");

				registerReceiver(phoneStateReceiver, phoneFilter);
				phoneStateRegistered = true;
			} else if (!phoneStateRuntimeReceiver && phoneStateRegistered) {
				unregisterReceiver(phoneStateReceiver);
				this.phoneStateRegistered = false;
			}

			//enable or disable the manifest receivers
			AppLog.info("MonitoringService.updateCallMonitoring usePhoneStateReceiver=" + String.valueOf(phoneStateReceiverEnabled));
			// Manifest receivers are switched through PackageManager; DONT_KILL_APP keeps the
			// process alive while the state changes.
			int receiverState = phoneStateReceiverEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			ComponentName phoneStateName = new ComponentName(MyApp.app, PhoneStateReceiver.class);
			MyApp.app.getPackageManager().setComponentEnabledSetting(phoneStateName, receiverState, PackageManager.DONT_KILL_APP);

			AppLog.info("MonitoringService.updateCallMonitoring useOutgoingReceiver=" + String.valueOf(outgoingReceiverEnabled));
			receiverState = outgoingReceiverEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			ComponentName outgoingName = new ComponentName(MyApp.app, OutgoingCallReceiver.class);
			MyApp.app.getPackageManager().setComponentEnabledSetting(outgoingName, receiverState, PackageManager.DONT_KILL_APP);
		} catch (Exception e) {
			AppLog.error(e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		AppLog.debug("SERVICE: MonitoringService.onCreate");
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		try {
			AppLog.debug("MonitoringService.onDestroy");
			if (telephonyManager != null)
				telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);

			// The flag is checked so unregisterReceiver never runs for a receiver that was not
			// registered, which would throw.
			if (phoneStateRegistered) {
				this.phoneStateRegistered = false;
				unregisterReceiver(phoneStateReceiver);
			}

			stopForeground(true);
		} catch (Exception e) {
			AppLog.error(e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it kills the process.
		return START_STICKY;
	}


	public CallStateListener callStateListener = new CallStateListener();
	public PhoneStateReceiver phoneStateReceiver = new PhoneStateReceiver();

	private class ServiceBinder extends Binder {

		public MonitoringService getService() {

			return MonitoringService.this;
		}
	}
}
