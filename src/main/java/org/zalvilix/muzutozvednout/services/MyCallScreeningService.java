package org.zalvilix.muzutozvednout.services;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telecom.Connection;
import android.telecom.GatewayInfo;
import android.telecom.StatusHints;
import android.telecom.TelecomManager;

import java.net.URLDecoder;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.CallHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.muzutozvednout.utils.NumberChecker;

/**
 * Screens incoming calls: recovers the caller number, asks the app's number checker whether to
 * block or alert, and always answers the call so the system is not left waiting.
 */
public class MyCallScreeningService extends CallScreeningService
{
    @Override
    public void onScreenCall(Call.Details callDetails)
    {
        Logger.info("MyCallScreeningService.onScreenCall");
        long startTime = System.currentTimeMillis();
        boolean responded = false;

        try
        {
            // Starts as the hidden marker; every later step only replaces it when a number is
            // actually found, and the child address fallback runs only while it is still hidden.
            String incomingNumber = CallHelper.HIDDEN_NUMBER;
            // Exceptions from these debug reads are swallowed here so the number recovery and the
            // response below still run.
            try {
                String callerDisplayName = callDetails.getCallerDisplayName();
                if (callerDisplayName!=null) {
                    Logger.info("MyCallScreeningService.onScreenCall callerDisplayName is known");
                }

                //add some info for debug purpose
                Uri handle = callDetails.getHandle();
                if (handle!=null) {
                    Logger.info("MyCallScreeningService.onScreenCall handle="+handle.toString());
                    // Only tel handles give a number; other schemes leave the number hidden.
                    if (handle.getScheme().equals("tel")) {
                        incomingNumber = handle.getSchemeSpecificPart();
                    }
                }

                StatusHints statusHints = callDetails.getStatusHints();
                if (statusHints!=null) {
                    CharSequence sL = statusHints.getLabel();
                    if (sL!=null) {
                        Logger.info("MyCallScreeningService.onScreenCall statusHints.label="+sL.toString());
                    }
                }

                GatewayInfo gatewayInfo = callDetails.getGatewayInfo();
                if (gatewayInfo!=null) {
                    Logger.info("MyCallScreeningService.onScreenCall originalAddress="+gatewayInfo.getOriginalAddress().toString());
                    Logger.info("MyCallScreeningService.onScreenCall gatewayAddress="+gatewayInfo.getGatewayAddress().toString());
                }
            } catch(Exception ex) {
                Logger.logException(ex);
            }

            Bundle detailsIntentExtras = callDetails.getIntentExtras();
            Bundle detailsExtras = callDetails.getExtras();

            //first recover number
            boolean logExtras = true;
            // The intent extra overrides the handle number when present, and finding it there
            // turns off the full extras dump.
            if ((detailsIntentExtras!=null) && (detailsIntentExtras.containsKey(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS))) {
                Object inCallAddress = detailsIntentExtras.get(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS);
                if (inCallAddress instanceof Uri) {
                    String nmb = ((Uri) inCallAddress).toString();
                    // The address arrives URL-encoded, so an encoded plus sign, for example, must
                    // be decoded before the number is compared.
                    nmb = URLDecoder.decode(nmb);
                    // Assumes the decoded text has at least four characters; a shorter value
                    // throws and is caught by the outer handler, and the call is let through.
                    if (nmb.substring(0, 4).equals("tel:")) {
                        incomingNumber = nmb.replace("tel:", "");
                        logExtras = false;
                    } else {
                        //error!
                        Logger.logException(new Exception("MyCallScreeningService.onScreenCall invalid number " + nmb));
                    }
                }
            }
            // fall back to the child address extra when no number was found
            if ((incomingNumber.equals(CallHelper.HIDDEN_NUMBER)) && (detailsExtras!=null) && (detailsExtras.containsKey(Connection.EXTRA_CHILD_ADDRESS))) {
                String nmb = detailsExtras.getString(Connection.EXTRA_CHILD_ADDRESS);
                if (nmb!=null) {
                    Logger.info("MyCallScreeningService.onScreenCall readed number from CHILD_ADDRESS!");
                    incomingNumber = nmb;
                }
            }
            if (incomingNumber.equals(CallHelper.HIDDEN_NUMBER)) {
                Logger.info("MyCallScreeningService.onScreenCall no INCOMING_CALL_ADDRESS handle as HIDDEN!");
            }

            //log all details extras
            boolean isHangoutsCall = false;
            // Extras are dumped only when the intent extra gave no number, and the Hangouts bundle
            // is detected only during this dump.
            if (logExtras) {
                if (detailsIntentExtras!=null) {
                    try {
                        for (String key : detailsIntentExtras.keySet()) {
                            if (key.equals("com.google.android.apps.hangouts.telephony.hangout_info_bundle")) {
                                //hangouts call
                                isHangoutsCall = true;
                            }
                            Logger.info("detailsIntentExtras value: " + key + " = " + detailsIntentExtras.get(key));
                        }
                    } catch(Exception ex) {
                        Logger.logException(ex);
                    }
                }
                if (detailsExtras!=null) {
                    for (String key : detailsExtras.keySet()) {
                        Logger.info("detailsExtras value: " + key + " = " + detailsExtras.get(key));
                    }
                }
            }
            // An empty number is never screened.
            if (!incomingNumber.isEmpty()) {
                //process incoming number
                Logger.info("MyCallScreeningService.onScreenCall processing number " + CallHelper.maskNumber(incomingNumber));

                Context context = getApplicationContext();
                MyApp app = MyApp.getInstance(context);
                if (app.sharedPrefs.isMonitorCalls())
                {
                    // Initialization happens only after monitoring is confirmed on, so disabled
                    // monitoring costs only the settings read.
                    app = MyApp.initialize(context);
                    NumberChecker.CheckResult result = app.callHelper.screenIncomingNumber(incomingNumber);
                    // Block reasons 5 and 7 are lifted for Hangouts calls; other reasons still
                    // block them.
                    if (isHangoutsCall && ((result.blockReason==5) || (result.blockReason==7)))
                    {
                        //dont block HANGOUTS!!!!
                        Logger.info("MyCallScreeningService.onScreenCall isHangouts...ignoring block");
                        result.wantBlock = false;
                        result.wantAlert = false;
                    }
                    CallResponse.Builder responseBuilder = new CallResponse.Builder();
                    responseBuilder.setDisallowCall(result.wantBlock);
                    // Blocked calls still appear in the call log but raise no notification.
                    responseBuilder.setSkipCallLog(false);
                    responseBuilder.setSkipNotification(result.wantBlock);
                    try {
                        // The response is sent before any alert so the alert work cannot delay the
                        // system's screening decision.
                        respondToCall(callDetails, responseBuilder.build());
                        responded = true;
                    } catch(Exception ex) {
                        Logger.logException(ex);
                    }
                    if (result.wantAlert) {
                        app.callHelper.screenNumberAndAlert(incomingNumber);
                    }
                } else {
                    Logger.info("MyCallScreeningService.onScreenCall Monitoring disabled, allowing!");
                }
            }
            // This is reported whenever the bundle was seen, even after a number was processed.
            if (isHangoutsCall) {
                Logger.logException(new Exception("No number and hangout bundle!"));
            }
        } catch(Exception ex) {
            Logger.logException(ex);
        }
        // Every other path lets the call through.
        if (!responded) {
            respondToCall(callDetails, new CallResponse.Builder().build());
        }
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;

        // Calls taking over one second are reported so slow screening can be tracked.
        if (duration > 1000) { //more than 1 sec is too much...
            Logger.info("MyCallScreeningService.onScreenCall duration="+String.valueOf(duration)+" ms");
            Logger.logException(new Exception("onScreenCall slow response"));
        }

        Logger.info("MyCallScreeningService.onScreenCall.end");
    }
}
