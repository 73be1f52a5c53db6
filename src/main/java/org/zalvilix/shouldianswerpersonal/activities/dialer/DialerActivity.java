package org.zalvilix.shouldianswerpersonal.activities.dialer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import org.zalvilix.shouldianswerpersonal.activities.dial.DialActivity;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;
import org.zalvilix.shouldianswerpersonal.model.AppSettings;
import org.zalvilix.shouldianswerpersonal.model.contacts.BlockedContact;
import org.zalvilix.shouldianswerpersonal.model.contacts.ContactLookup;

/**
 * Entry activity for dialer intents: when the app is enabled it routes them to DialActivity,
 * otherwise it forwards the same intent to another installed dialer. It always finishes itself.
 */
public class DialerActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			final Intent intent = getIntent();

			String action = intent.getAction();

			AppLog.log("DialerActivity.onCreate action=" + action);

			if (action != null && AppSettings.getInstance().isEnabled()) {
				String numberToDial = null;

				switch (action) {
					case Intent.ACTION_SEARCH:
					case Intent.ACTION_CALL_BUTTON:
					case "com.android.phone.action.TOUCH_DIALER":
					case "com.android.phone.action.RECENT_CALLS":
					case Intent.ACTION_CALL:
						break;
					case Intent.ACTION_DIAL:
					case Intent.ACTION_VIEW: {
						Uri uri = intent.getData();

						if (uri != null) {
							// A null scheme here throws NullPointerException from the string
							// switch; the outer catch logs it and the activity finishes without
							// dialing.
							switch (uri.getScheme()) {
								case "tel":
									numberToDial = uri.getSchemeSpecificPart();
									break;
								case "content":
									BlockedContact blockedContact = ContactLookup.getInstance().findBlockedContact(uri);
									if (blockedContact != null) {
										numberToDial = blockedContact.getContact().getNumber();
									}
									break;
							}
						}
						break;
					}
				}

				// Runs for every recognised or unrecognised action; numberToDial stays null unless
				// a tel number or a blocked contact's number was found.
				startActivity(DialActivity.newIntent(this, numberToDial));

				finish();
				return;
			} else {
				// Clearing the component turns the intent implicit again, so the query returns
				// every matching dialer instead of only this activity.
				intent.setComponent(null);  // resolve actual dialer package

				final List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);

				// The first enabled dialer from another package wins; disabled ones are only
				// logged.
				for (ResolveInfo info : list) {
					if (info.activityInfo != null && !info.activityInfo.packageName.equals("org.zalvilix.shouldianswerpersonal")) { // reject this app from the list
						AppLog.log("DialerActivity.onCreate Found installed dialer: " + info.activityInfo.applicationInfo.packageName + " " + info.activityInfo.name);

						if (info.activityInfo.applicationInfo.enabled) {
							AppLog.log("DialerActivity.onCreate dialer is enabled");

							intent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
							break;
						}
					}
				}

				if (intent.getComponent() != null) {
					AppLog.log("DialerActivity.onCreate startActivity");

					startActivity(intent);
				} else {
					AppLog.log(new Exception("Dialer not found!"));
				}
			}
		} catch (Exception e) {
			AppLog.logError(e);
		}

		// Reached after forwarding or on error, so this activity never stays on screen.
		finish();
	}
}
