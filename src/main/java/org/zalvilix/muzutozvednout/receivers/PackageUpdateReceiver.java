package org.zalvilix.muzutozvednout.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Re-runs MyApp.initialize when this package changes; any failure is only logged.
 */
public class PackageUpdateReceiver extends BroadcastReceiver {

    public PackageUpdateReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            MyApp.initialize(context);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }


}
