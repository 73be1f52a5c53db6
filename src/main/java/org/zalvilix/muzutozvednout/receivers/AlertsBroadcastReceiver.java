package org.zalvilix.muzutozvednout.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;

public class AlertsBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("AlertsBroadcastReceiver.onReceive");

        String phoneNumber = intent.getStringExtra("phoneNumber");
        Logger.debug("AlertsBroadcastReceiver.onReceive phoneNumber="+phoneNumber);

        // Alerts are raised only for a non-empty number; a missing or empty "phoneNumber" extra is
        // ignored without touching the app.
        if (phoneNumber != null && !phoneNumber.isEmpty())
        {
            MyApp.initialize(context).callHelper.screenNumberAndAlert(phoneNumber);
        }
    }

}
