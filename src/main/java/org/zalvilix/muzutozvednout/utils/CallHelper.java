package org.zalvilix.muzutozvednout.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.util.Observable;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.AcceptCallActivity;
import org.zalvilix.muzutozvednout.activities.main.MainActivity;
import org.zalvilix.muzutozvednout.activities.number_detail.NumberDetailActivity;
import org.zalvilix.muzutozvednout.alert.BlockedCallNotification;
import org.zalvilix.muzutozvednout.alert.CallHelperAlert;
import org.zalvilix.muzutozvednout.data.RatingDatabase;
import org.zalvilix.muzutozvednout.utils.support.Logger;

/**
 * Tracks one phone call at a time across ringing, off-hook and idle events and notifies observers
 * after the off-hook and idle transitions.
 */
public class CallHelper extends Observable {

    public static String HIDDEN_NUMBER = "-1";

    private Context context;
    public MyApp app;
    private CallHelperAlert alerts;

    public CallHelper(Context ctx) {
        context = ctx;
        app = MyApp.initialize(context);
        alerts = app.createCallHelperAlert();
    }

    private boolean isOffhook = false;
    private boolean isRinging = false;
    private boolean isOutgoingCall = false;

    /**
     * These statics survive across instances and are cleared in onIdle, so they carry the number
     * from one call state to the next.
     */
    public static String latestRingingNumber = "";
    public static String latestOffhookNumber = "";
    public static String latestTestedState = "";
    public static String latestTestedNumber = "";

    public static String lastCheckedNumber = "";
    public static String latestOutgoingNumber = null;
    private boolean alertOnIdle;

    public int latestState = -1;

    private boolean acceptCallActivityStarted = false;
    private String acceptCallNumber;
    private String acceptCallCountry;
    private int acceptCallType;
    private int acceptCallRating;
    private int acceptCallBlockReason;

    /**
     * With checkApIfOnGoingCall set, refuses while a call is off-hook. Returns true when
     * pick-and-hang is launched, even though the call is only ended later in onOffhook.
     */
    public boolean disconnectCall(boolean checkApIfOnGoingCall) {

        boolean wantPickAndHang = (checkApIfOnGoingCall && app.sharedPrefs.isPickAndHang());
        Logger.debug("CallHelper.disconnectCall wantPickAndHang=" + String.valueOf(wantPickAndHang));

        // Hanging up now would end the call the user is already on, not the new one.
        if(checkApIfOnGoingCall && isOffhook) {
            Logger.error("CallHelper.disconnectCall Cant disconnect incoming call because call is in process,exiting!");
            return false;
        }

        // A pick-and-hang is already pending; a second start would lose the stored call details.
        if (acceptCallActivityStarted) {
            Logger.error("CallHelper.disconnectCall acceptCallActivity already started,exiting!");
            return false;
        }

        // On any exception from the roaming check, pick-and-hang stays as configured, because only
        // the roaming branch clears the flag.
        try {
            if (wantPickAndHang) {
                TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (mgr.isNetworkRoaming()) {
                    Logger.info("CallHelper.disconnectCall is roaming, wantPickAndHang=false");
                    wantPickAndHang = false;
                }
            }
        } catch (Exception exc) {
            Logger.info("CallHelper.disconnectCall check network exception, set wantPickAndHang=false");
            Logger.logException(exc);
        }

       // Pick-and-hang answers the call through AcceptCallActivity, and onOffhook then hangs it up
       // 500 ms later.
       if (wantPickAndHang) {
           Logger.info("CallHelper.disconnectCall start AcceptCallActivity for pick and hang !");
           Intent intent = new Intent(context, AcceptCallActivity.class);
           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK +
                   Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS +
                   Intent.FLAG_ACTIVITY_CLEAR_TASK);
           context.startActivity(intent);
           acceptCallActivityStarted = true;
           Logger.info("CallHelper.disconnectCall set acceptCallActivityStarted=true");
           return true;
       }

        Logger.info("CallHelper.CallHelper.disconnectCall call TelephonyHelper.disconnect");
        return TelephonyHelper.disconnect(context);
    }

    /**
     * callType 1 means incoming and 2 means outgoing, as passed by onRinging and onOffhook.
     * Exceptions are logged and swallowed so the call-state flow continues.
     */
    private void checkNumber(String normalizedNumber, boolean wantAutoDisconnect, int callType) {

        try {
            String loggingComment = "CallHelper.checkNumber";
            if (app.numberHelper.isUnavailableNumber(normalizedNumber)) {
                loggingComment = loggingComment + " nullToHidden";
                normalizedNumber = CallHelper.HIDDEN_NUMBER;
            }
            // A number checked already for this call (by call screening) is not counted again.
            String previousCheckedNumber = CallHelper.lastCheckedNumber;
            CallHelper.lastCheckedNumber = normalizedNumber;

            String country = app.getOperatorCountry();
            if (country == null) {
                country = "";
            }

            NumberChecker checker = new NumberChecker(app);
            NumberChecker.CheckResult result = checker.check(normalizedNumber, country, callType);

            if (result.wantAlert) {
                loggingComment = loggingComment + " wantAlert";
                // Remembered so onIdle can show the number detail once the call ends.
                alertOnIdle = true;
            }
            if (!StringUtils.areEqual(previousCheckedNumber, normalizedNumber)) {

                if(!result.extra) {
                    //call statistics
                    app.sharedPrefs.updateDailyStats();
                }
                //add the call to checked calls
                app.checkedCalls.add(normalizedNumber, country, 1, result.rating);

                loggingComment = loggingComment + " addToCheckedCalls";
                if(!result.extra && app.sharedPrefs.isSendicStats()) {
                    loggingComment = loggingComment + " addToCallStats";
                    app.sharedPrefs.appendCallStat(normalizedNumber, country);
                }
            }

            if (result.wantBlock && wantAutoDisconnect) {
                loggingComment = loggingComment + " wantBlock";

                if (!isOffhook) {
                    if (!acceptCallActivityStarted) {
                        // Only incoming calls honour the off-hook guard and pick-and-hang, because
                        // checkApIfOnGoingCall is callType == 1.
                        boolean res = disconnectCall(callType == 1);       // disconnectCall returning true when calling pick and hang !!
                        if (res) {
                            // Read after the call: a true result with the flag now set means
                            // pick-and-hang is pending rather than the call being ended.
                            if (!acceptCallActivityStarted ) {
                                //if accept call activity is started (pickandhang enabled) log it later
                                loggingComment = loggingComment + " disconnectCallSucceeded";
                                app.createBlockedCallNotification().show(app, normalizedNumber, country, result.callType, result.rating, result.blockReason);
                                result.wantAlert = false;
                                alertOnIdle = false;                                //todo: possible missed call
                            } else {
                                loggingComment = loggingComment + " disconnectCallSucceededAcceptCallActivityStarted";
                                // Kept for onOffhook's delayed hang-up, which logs the blocked
                                // call once the disconnect succeeds.
                                acceptCallNumber = normalizedNumber;
                                acceptCallCountry = country;
                                acceptCallType = result.callType;
                                acceptCallRating = result.rating;
                                acceptCallBlockReason = result.blockReason;
                            }
                        } else {
                            loggingComment = loggingComment + " disconnectCalFailed!";
                        }


                    } else {
                        loggingComment = loggingComment + " acceptCallActivityAlreadyStarted!";
                    }
                } else {
                    loggingComment = loggingComment + " isOffhookSkip";
                }
            }
            if (result.wantAlert) {
                loggingComment = loggingComment + " showAlert";

                if(app.sharedPrefs.isShowAlerts()) {
                    loggingComment = loggingComment + " dialog";
                    if(callType == 2) {
                        loggingComment = loggingComment + " outgoing=>use timer";
                        // An outgoing call uses polling in the alert, since the phone listener is
                        // not relied on for this case.
                        alerts.pollCallState = true;
                    }
                    alerts.show(normalizedNumber, country, result.rating, result.dbHasHigherSensitivity);
                }

                if(app.sharedPrefs.isAlertAsNotification()  && result.rating > 0) {
                    RatingDatabase.Rating r = app.ratings.getSummary(normalizedNumber, country);
                    int categoryId = (r == null) ? 0 : r.categoryId;

                    app.createRingingCallNotification().show(app, normalizedNumber, country, callType, result.rating, categoryId);
                    loggingComment = loggingComment + " notification";
                }

            } else {
                alerts.dismiss();
            }

            Logger.info(loggingComment);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Used by the call-screening path. It records callScreeningLastNumber so canProcess later
     * skips the same number for ringing and off-hook events. Returns null on any exception.
     */
    public NumberChecker.CheckResult screenIncomingNumber(String incomingNumber) {

        try {
            Logger.info("CallHelper.checkNumberForCallScreeningService");
            canProcess(incomingNumber, TelephonyManager.EXTRA_STATE_RINGING);
            if (app.numberHelper.isUnavailableNumber(incomingNumber)) {
                Logger.info("CallHelper.checkNumberForCallScreeningService number is hidden convert to -1");
                incomingNumber = CallHelper.HIDDEN_NUMBER;
            }
            final String normalizedNumber = incomingNumber;
            callScreeningLastNumber = normalizedNumber;
            CallHelper.lastCheckedNumber = normalizedNumber;

            String country = app.getOperatorCountry();
            if (country == null) {
                country = "";
            }
            NumberChecker checker = new NumberChecker(app);
            NumberChecker.CheckResult result = checker.check(normalizedNumber, country, 1);

            if(!result.extra) {
                //call statistics
                app.sharedPrefs.updateDailyStats();
            }

            //add checked call to database
            app.checkedCalls.add(normalizedNumber, country, 1, result.rating);

            String loggingComment = "CallHelper.checkNumberForCallScreeningService" + " addToCheckedCalls";
            if(!result.extra && app.sharedPrefs.isSendicStats()) {
                loggingComment = loggingComment + " addToCallStats";
                app.sharedPrefs.appendCallStat(normalizedNumber, country);
            }

            // A blocked call shows no alert. The block is logged here, while the actual rejection
            // is left to the caller.
            if (result.wantBlock) {
                loggingComment = loggingComment + " wantBlock=>wantAlert=false";
                result.wantAlert = false;
                app.createBlockedCallNotification().show(app, normalizedNumber, country, result.callType, result.rating, result.blockReason);
            }

            Logger.info(loggingComment);

            return result;

        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }


    private String callScreeningLastNumber;

    /**
     * Alert-only screening for incoming calls. It records neither statistics nor checked calls,
     * and always polls the call state when the dialog is shown.
     */
    public NumberChecker.CheckResult screenNumberAndAlert(String incomingNumber) {

        try {
            callScreeningLastNumber = incomingNumber;
            CallHelper.lastCheckedNumber = incomingNumber;

            String loggingComment = "CallHelper.checkNumberForCallScreeningService";

            // The result of this comparison is discarded.
            StringUtils.areEqual(lastCheckedNumber, incomingNumber);

            String country = app.getOperatorCountry();
            if (country == null) {
                country = "";
            }
            NumberChecker checker = new NumberChecker(app);
            NumberChecker.CheckResult result = checker.check(incomingNumber, country, 1);

            if (result.wantAlert) {
                loggingComment = loggingComment + " wantAlert";
                alertOnIdle = true;
            }

            if (result.wantAlert) {
                loggingComment = loggingComment + " showAlert";

                if(app.sharedPrefs.isShowAlerts()) {
                    loggingComment = loggingComment + " dialog";
                    alerts.pollCallState = true;
                    alerts.show(incomingNumber, country, result.rating, result.dbHasHigherSensitivity);
                }

                if(app.sharedPrefs.isAlertAsNotification()  && result.rating > 0) {
                    RatingDatabase.Rating r = app.ratings.getSummary(incomingNumber, country);
                    int categoryId = (r == null) ? 0 : r.categoryId;

                    app.createRingingCallNotification().show(app, incomingNumber, country, 1, result.rating, categoryId);
                    loggingComment = loggingComment + " notification";
                }

            } else {
                alerts.dismiss();
            }
            Logger.info(loggingComment);
            return result;
        } catch (Exception e) {
            Logger.logException(e);
            return null;

        }
    }

    /**
     * Deduplicates repeated broadcasts. An empty number, or the same number and state as the last
     * test, is rejected. The last-tested values are updated even when rejected.
     */
    private boolean canProcess(String number, String state) {

        boolean res = true;
        String s = "number=" + maskNumber(number) + " state=" + state + " latestTestedState=" + latestTestedState + " latestTestedNumber=" + maskNumber(latestTestedNumber);

        // Because of this empty check, an empty number never gets past canProcess.
        if(StringUtils.isEmpty(number) || (number.equals(latestTestedNumber) && state.equals(latestTestedState))) {
            res = false;
        }
        latestTestedNumber = number;
        latestTestedState = state;

        //call screening already handled this number
        if(res && callScreeningLastNumber != null && callScreeningLastNumber.equals(number) && (state.equals(TelephonyManager.EXTRA_STATE_RINGING) ||state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))) {
            Logger.info("CallHelper.canProcess res=false CallScreening is enabled! " + s);
            return false;
        }

        Logger.info("CallHelper.canProcess res=" + String.valueOf(res) + " " + s);
        return res;
    }

    public synchronized void onRinging(String source, String normalizedNumber) {
        try {
            Logger.info("CallHelper.onRinging  source=" + source + " number=" + maskNumber(normalizedNumber));

            if(app.numberHelper.isUnavailableNumber(normalizedNumber)) {
                Logger.info("CallHelper.onRinging number is hidden convert to -1");
                normalizedNumber = HIDDEN_NUMBER;
            }

            if(!canProcess(normalizedNumber, TelephonyManager.EXTRA_STATE_RINGING)) return;

            if(StringUtils.isEmpty(normalizedNumber)) {

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    Logger.error("CallHelper.onRinging Number is blank, No permission to read_phone_state!");
                    return;
                } else {
                    Logger.error("CallHelper.onRinging Number is blank, permissions OK!");
                }
            }

            isRinging = true;
            latestRingingNumber = normalizedNumber;

            checkNumber(normalizedNumber, true, 1);     //todo:separate incoming
        } catch(Exception e) {
            Logger.logException(e);
        }
        // This runs even after an early return or an exception, so latestState always reflects the
        // last event.
        latestState = TelephonyManager.CALL_STATE_RINGING;
    }

    public synchronized void onOffhook(String source, String normalizedNumber) {
        try {
            Logger.info("CallHelper.onOffhook source=" + source + " number=" + maskNumber(normalizedNumber) + " latestState=" +String.valueOf(latestState));

            if(app.numberHelper.isUnavailableNumber(normalizedNumber)) {
                Logger.info("CallHelper.onOffhook number is hidden convert to -1");
                normalizedNumber = HIDDEN_NUMBER;
            }
            //fall back to the number seen while ringing
            if(normalizedNumber != null && normalizedNumber.equals(HIDDEN_NUMBER) && !StringUtils.isEmpty(latestRingingNumber)) {
                normalizedNumber = latestRingingNumber;
                Logger.info("CallHelper.onOffhook use latestRingingNumber");
            }

            if(!canProcess(normalizedNumber, TelephonyManager.EXTRA_STATE_OFFHOOK)) return;

            // This completes the pick-and-hang started in disconnectCall: the call was just
            // answered and is hung up after 500 ms. The delay presumably lets the answer settle
            // first.
            if (acceptCallActivityStarted) {
                Logger.info("CallHelper.onOffhook acceptCallActivityStarted is true, set to false and terminate call in 500ms");
                acceptCallActivityStarted = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("CallHelper.onOffhook acceptCallActivityStarted handler, terminate call");
                        boolean res = TelephonyHelper.disconnect(context);
                        if (res) {
                            app.createBlockedCallNotification().show(app, acceptCallNumber, acceptCallCountry, acceptCallType, acceptCallRating, acceptCallBlockReason);
                            alertOnIdle = false;        //todo: possible missed call
                        }
                    }
                }, 500);
            }

            // Off-hook with no earlier ringing and no known outgoing call is treated as an
            // outgoing call. It is dropped when the number is unknown, because then there is
            // nothing to check.
            if (!isOutgoingCall && !isRinging) {
                if(normalizedNumber == null || normalizedNumber.equals(HIDDEN_NUMBER)) {
                    Logger.logException(new Exception("Outgoing call detected from missing ringing but NUMBER is BLANK!"));
                    return;
                }
                Logger.info("CallHelper.onOffhook without previous ringing! Consider it OUTGOING call!");
                CallHelper.latestOutgoingNumber = normalizedNumber;

                isOutgoingCall = true;

                Logger.info("CallHelper.onOffhook let's check this number as outgoing!");
                checkNumber(normalizedNumber, true, 2);
            }

            latestOffhookNumber = normalizedNumber;
            latestState = TelephonyManager.CALL_STATE_OFFHOOK;
            // This is set only after checkNumber, so disconnectCall in that check still sees the
            // state from before the call.
            isOffhook = true;

            setChanged();
            notifyObservers();

        } catch (Exception e) {
            Logger.logException(e);
        }
        latestState = TelephonyManager.CALL_STATE_OFFHOOK;
    }

    public synchronized void onIdle(String source, String normalizedNumber) {
        try {

            Logger.info("CallHelper.onIdle");

            String loggingComment = "CallHelper.onIdle source=" + source + " number=" + maskNumber(normalizedNumber);
            //fall back to the number seen in the earlier call states
            if(StringUtils.isEmpty(normalizedNumber) && !StringUtils.isEmpty(latestOffhookNumber)) {
                normalizedNumber = latestOffhookNumber;
                loggingComment = loggingComment + " use latestOffhookNumber=" + maskNumber(latestOffhookNumber) ;
            }
            if(StringUtils.isEmpty(normalizedNumber) && !StringUtils.isEmpty(latestRingingNumber)) {
                normalizedNumber = latestRingingNumber;
                loggingComment = loggingComment + " use latestRingingNumber=" + maskNumber(latestRingingNumber) ;
            }


            // A rejected idle event leaves all per-call flags set until the next idle event that
            // is accepted.
            if(!canProcess(normalizedNumber, TelephonyManager.EXTRA_STATE_IDLE)) {
                Logger.info("CallHelper.onIdle cant process " + loggingComment);
                return;
            }

            if (isOffhook) {
                isOffhook = false;
                loggingComment = loggingComment + " clear isOffhook";
            }

            if (isRinging) {
                isRinging = false;
                loggingComment = loggingComment + " clear isRinging";
            }

            if (isOutgoingCall) {
                isOutgoingCall = false;
                loggingComment = loggingComment + " clear isOutgoingCall";
            }

            if (!StringUtils.isEmpty(latestOffhookNumber)) {
                latestOffhookNumber = "";
                loggingComment = loggingComment + " clear latestOffhookNumber";
            }

            if (!StringUtils.isEmpty(latestRingingNumber)) {
                latestRingingNumber = "";
                loggingComment = loggingComment + " clear latestRingingNumber";
            }

            if (!StringUtils.isEmpty(latestOutgoingNumber)) {
                latestOutgoingNumber = "";
                loggingComment = loggingComment + " clear latestOutgoingNumber";
            }

            if(!StringUtils.isEmpty(lastCheckedNumber)) {
                lastCheckedNumber = null;
                loggingComment = loggingComment + " clear lastCheckedNumber";
            }

            if(!StringUtils.isEmpty(callScreeningLastNumber)) {
                callScreeningLastNumber = null;
                loggingComment = loggingComment + " clear callScreeningLastNumber";
            }


            // Reaching idle with the flag still set means onOffhook never consumed it, so it is
            // cleared here to avoid blocking future disconnects.
            if (acceptCallActivityStarted) {
                Logger.logException(new Exception("CallHelper.onIdle acceptCallActivityStarted is true, no terminate in OFFHOOK?"));
                loggingComment = loggingComment + " clear acceptCallActivityStarted!";
                acceptCallActivityStarted = false;
            }

            alerts.dismiss();

            if(alertOnIdle) {
                loggingComment = loggingComment + " showInfoOnIdle";
                // The number detail is skipped if the user dismissed the alert during the call.
                if(app.sharedPrefs.isShowAfterCall() && !StringUtils.isEmpty(normalizedNumber) && !CallHelperAlert.alertDismissed)  {
                    loggingComment = loggingComment + " showNumberDetailActivity";
                    try {

                        Intent numberDetail = new Intent(context, NumberDetailActivity.class);

                        Intent backIntent = new Intent(context, MainActivity.class);
                        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addParentStack(MainActivity.class);

                        stackBuilder.addNextIntent(backIntent);

                        //number detail activity intent must be last to be latest in stack
                        stackBuilder.addNextIntent(numberDetail);

                        //store number
                        numberDetail.putExtra("number", normalizedNumber);
                        numberDetail.putExtra("country", app.getOperatorCountry());
                        numberDetail.putExtra("caller", "onidle");

                        stackBuilder.startActivities();

                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }

            }

            loggingComment = loggingComment + " clear showInfoOnIdle";
            alertOnIdle = false;

            BlockedCallNotification.lastNumber = null;

            Logger.info(loggingComment);

            latestState = TelephonyManager.CALL_STATE_IDLE;
            setChanged();
            notifyObservers();
        } catch (Exception e) {
            Logger.logException(e);
        }
        latestState = TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Returns whether the number should be blocked. Unlike the other paths, there is no
     * null-country fallback and no exception handling here.
     */
    public synchronized boolean onOutgoingCall(long subId, String normalizedNumber) {

        isOutgoingCall = true;
        String loggingComment = "CallHelper.onOutgoingCall subId=" + String.valueOf(subId) + " number=" + maskNumber(normalizedNumber);

        String country = app.getOperatorCountry();
        NumberChecker.CheckResult result = app.numberChecker.check(normalizedNumber, country, 2);

        latestOutgoingNumber = normalizedNumber;

        if(!result.extra) {
            app.sharedPrefs.updateDailyStats();
        }

        app.checkedCalls.add(normalizedNumber, country, result.callType, result.rating);
        boolean wantAlert = result.wantAlert;
        boolean wantBlock = result.wantBlock;
        if(result.wantBlock) {
            loggingComment = loggingComment + " wantBlock";
            app.createBlockedCallNotification().show(app, normalizedNumber, country, result.callType, result.rating, result.blockReason);
            loggingComment = loggingComment + " blocked";
            wantAlert = false;
        }
        if (wantAlert) {
            loggingComment = loggingComment + " wantAlert";

            // Polling is used unless a phone-state listener is active, and a listener counts only
            // when background alerts are on and the app is not the default dialer.
            boolean usePhoneListenerForCheck = app.sharedPrefs.isUsePhoneStateReceiver()
                    || app.sharedPrefs.isUsePhoneStateRuntimeReceiver() ||
                    app.sharedPrefs.isUsePhoneStateListener();

            if (usePhoneListenerForCheck && !app.sharedPrefs.isMonitorCalls()) {
                //disable monitoring if background alerts are disabled
                usePhoneListenerForCheck = false;
            }

            if(usePhoneListenerForCheck && app.isDefaultDialer()) {
                usePhoneListenerForCheck = false;
            }

            CallHelperAlert alert = app.createCallHelperAlert();
            if(!usePhoneListenerForCheck) {
                loggingComment = loggingComment + " checkWithTimer";
                alert.pollCallState = true;
            }
            alert.show(normalizedNumber, country, result.rating, result.dbHasHigherSensitivity);
        }

        Logger.info(loggingComment);

        return wantBlock;
    }

    /**
     * Keeps all but the last four characters and replaces those four with the hex hash of their
     * string. For example, "12345678" becomes "1234#" followed by the hex of "5678".hashCode().
     * Numbers of four characters or fewer are hashed whole.
     */
    public static String maskNumber(String number) {
        if (number == null) return "null";
        int plen = number.length();
        plen -= 4;
        if (plen > 0) {
            String startNumber = number.substring(0, plen);
            String endNumber = number.substring(plen);
            return startNumber + "#" + Integer.toHexString(endNumber.hashCode());
        } else
            return "#" + Integer.toHexString(number.hashCode());

    }
}
