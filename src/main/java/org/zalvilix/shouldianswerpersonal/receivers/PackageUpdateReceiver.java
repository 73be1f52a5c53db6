package org.zalvilix.shouldianswerpersonal.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.zalvilix.shouldianswerpersonal.MyApp;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;

/**
 * Runs after the package is replaced and re-initializes the application so monitoring is restored
 * after an update.
 */
public class PackageUpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.info("BROADCAST: PackageUpdateReceiver");

		MyApp.app.initialize();
	}
}
