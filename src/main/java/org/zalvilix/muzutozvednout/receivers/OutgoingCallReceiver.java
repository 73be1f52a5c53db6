package org.zalvilix.muzutozvednout.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Handles outgoing calls as an ordered broadcast; clearing the result data is what cancels the
 * call.
 */
public class OutgoingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            MyApp app = MyApp.initialize(context);

            // Result data set by an earlier receiver in the ordered broadcast takes precedence
            // over the original number extra.
            String number = getResultData();
            if (number == null) {
                number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            }

            // Stays -1 when the extra is missing or is neither Long nor Integer.
            long subscription = -1;

            Bundle extras = intent.getExtras();
            if (extras != null) {
                Object ss = extras.get("subscription");
                if (ss instanceof Long) {
                    subscription = (long) ss;
                }
                if (ss instanceof Integer) {
                    subscription = (int) ss;
                }
            }


            Logger.debug("OutgoingCallReceiver.onReceive number=" + number);
            if (number==null)
            {
                Logger.debug("OutgoingCallReceiver.onReceive return due null number");
                return;
            }

            // Return true if call BLOCKED
            if (app.callHelper.onOutgoingCall(subscription, number)) {
                Logger.info("BLOCK CALL by OutgoingCallReceive");
                // A null result number tells the system not to place the call.
                setResultData(null);
            }
        } catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }
}
