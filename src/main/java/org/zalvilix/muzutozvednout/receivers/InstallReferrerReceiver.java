package org.zalvilix.muzutozvednout.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Reads the "referrer" extra as an ampersand-separated list of key=value pairs and stores the
 * utm_campaign value.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    public InstallReferrerReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.debug("InstallReferrerReceiver.OnReceive");
            if (intent.hasExtra("referrer")) {
                MyApp app = MyApp.getInstance(context);
                String referrer = intent.getStringExtra("referrer");
                String[] parts = referrer.split("&");
                for (String part : parts) {
                    String[] values = part.split("=");
                    // A part with no "=" such as "utm_campaign" alone gives values of length 1, so
                    // values[1] throws; the catch below logs it and the remaining parts are not
                    // read.
                    if (values[0].compareTo("utm_campaign") == 0) {
                        String value = values[1];
                        app.sharedPrefs.setUtmCampaign(value);
                        // check for qksms, reference code returned: qksmssettings
                        if (value.equalsIgnoreCase("qksmssettings")) {
                            app.sharedPrefs.setInstalledFromQksms(true);
                            Logger.debug("InstallReferrerReceiver detected qksms installation");
                        }
                    }
                }
            }
        } catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }
}
