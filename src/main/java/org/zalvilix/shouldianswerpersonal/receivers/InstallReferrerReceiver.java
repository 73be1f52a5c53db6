package org.zalvilix.shouldianswerpersonal.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.zalvilix.shouldianswerpersonal.MyApp;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;
import org.zalvilix.shouldianswerpersonal.model.AppSettings;

public class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			AppLog.info("BROADCAST: InstallReferrerReceiver");
			MyApp.app.initialize();

			// Only the utm_campaign pair of the referrer is stored; a pair with no "=" throws on
			// nameValue[1] and the catch below just logs it.
			if (intent.hasExtra("referrer")) {
				String referrer = intent.getStringExtra("referrer");
				String[] params = referrer.split("&");
				for (String p : params) {
					String[] nameValue = p.split("=");
					if (nameValue[0].compareTo("utm_campaign") == 0) {
						String campaign = nameValue[1];
						AppSettings.getInstance().setReferrerCampaign(campaign);
						if (campaign.equalsIgnoreCase("qksmssettings")) {
							AppLog.info("InstallReferrerReceiver detected qksms installation");
						}

					}
				}
			}
		} catch (Exception e) {
			AppLog.error(e);
		}
	}
}
