package org.zalvilix.muzutozvednout.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Its only job is to run MyApp.initialize after boot, so that monitoring set up there is restored
 * without the user opening the app.
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    public BootCompleteReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("BootCompleteReceiver.onReceive");
        MyApp.initialize(context);
    }


}
