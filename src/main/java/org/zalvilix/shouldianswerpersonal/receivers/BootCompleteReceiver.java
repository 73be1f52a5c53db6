package org.zalvilix.shouldianswerpersonal.receivers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.zalvilix.shouldianswerpersonal.MyApp;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;

/**
 * Runs on boot and only re-initializes the application, so monitoring resumes without the user
 * opening the app.
 */
public class BootCompleteReceiver extends BroadcastReceiver {

	@SuppressLint("UnsafeProtectedBroadcastReceiver")
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.info("BROADCAST: BootCompleteReceiver");

		MyApp.app.initialize();
	}
}
