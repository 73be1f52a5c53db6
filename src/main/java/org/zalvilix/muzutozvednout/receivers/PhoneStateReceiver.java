package org.zalvilix.muzutozvednout.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.CallHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Turns phone state broadcasts into CallHelper ringing, offhook and idle calls, tagged with
 * source.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * The service sets this to "serviceReceiver" on its own runtime instance, so logs and
     * CallHelper can tell it apart from the manifest receiver.
     */
    public String source = "receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            MyApp app = MyApp.initialize(context);
            String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            // -1 when no subscription extra is present; an Integer value is widened to long.
            long subscription = -1;
            Bundle extras = intent.getExtras();
            if (extras!=null)
            {
                Object ss = extras.get("subscription");
                if (ss instanceof Long)
                {
                    subscription = (long)ss;
                }
                if (ss instanceof Integer)
                {
                    subscription = (int)ss;
                }
            }

            String numberFull = null;
            if (intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER))
            {
                numberFull = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            }
            // Null is replaced only in the masked log text; CallHelper still receives the real
            // value, which may be null.
            String numberForLog = numberFull != null ? numberFull : "null";

            Logger.debug("PhoneStateReceiver.onReceive source="+source+" subValid="+(subscription < Integer.MAX_VALUE ? "true" : "false" )+" state="+phoneState+" number="+ CallHelper.maskNumber(numberForLog));
            // Events whose subscription is Integer.MAX_VALUE or above are logged but not
            // forwarded; -1, meaning no extra, passes.
            if (subscription<Integer.MAX_VALUE) {
                // phoneState is not null-checked, so a broadcast without EXTRA_STATE throws here
                // and is only logged.
                if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    app.callHelper.onRinging(source, numberFull);
                }

                if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

                    app.callHelper.onOffhook(source, numberFull);
                }

                if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                    app.callHelper.onIdle(source, numberFull);
                }
            }
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }

    }

}
