package org.zalvilix.shouldianswerpersonal.services;

import android.net.Uri;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telecom.GatewayInfo;
import android.telecom.PhoneAccount;
import android.telecom.StatusHints;
import android.telecom.TelecomManager;

import java.util.Date;

import org.zalvilix.shouldianswerpersonal.MyApp;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;
import org.zalvilix.shouldianswerpersonal.screening.ScreeningState;
import org.zalvilix.shouldianswerpersonal.model.AppSettings;
import org.zalvilix.shouldianswerpersonal.model.blocking.BlockReason;
import org.zalvilix.shouldianswerpersonal.model.numberInfo.NumberInfo;
import org.zalvilix.shouldianswerpersonal.services.incall.IncallState;
import org.zalvilix.shouldianswerpersonal.utils.CallClock;
import org.zalvilix.shouldianswerpersonal.utils.CallDisconnector;
import org.zalvilix.shouldianswerpersonal.utils.CallStateMonitor;
import org.zalvilix.shouldianswerpersonal.utils.NumberUtils;
import org.zalvilix.shouldianswerpersonal.utils.PermissionUtils;

public class MyCallScreeningService extends CallScreeningService {

	@Override
	public void onCreate() {
		AppLog.info("SERVICE: MyCallScreeningService.onCreate");

		MyApp.app.initialize();
	}

	@SuppressWarnings({"deprecation"})
	@Override
	public void onScreenCall(Call.Details details) {

		// Without permissions the call is still answered with a default response that allows it,
		// so it is not held up waiting.
		if (!PermissionUtils.canScreenCalls() || !PermissionUtils.canReadContacts()) {
			AppLog.error(new Exception("MyCallScreeningService.onScreenCall Insufficient Permissions"));

			ScreeningState.setRestricted(true);
			CallScreeningService.CallResponse.Builder response = new CallResponse.Builder();
			try {
				respondToCall(details, response.build());
			} catch (Exception e) {
				AppLog.error(e);
			}
			return;
		}

		AppLog.info("MyCallScreeningService.onScreenCall");

		long startTime = System.currentTimeMillis();

		Date callTime = new Date();
		boolean responded = false;

		try {
			//starts as the hidden number and is replaced when the call details carry an address
			String number = CallStateMonitor.hiddenNumber;

			try {
				String callerDisplayName = details.getCallerDisplayName();
				if (callerDisplayName != null) {
					AppLog.info("MyCallScreeningService.onScreenCall callerDisplayName=" + callerDisplayName);
				}

				Uri handle = details.getHandle();
				if (handle != null) {
					AppLog.info("MyCallScreeningService.onScreenCall handle=" + CallStateMonitor.maskNumber(handle.toString()));
					if (handle.getScheme().equals("tel")) {
						number = handle.getSchemeSpecificPart();
					}
				}

				StatusHints hints = details.getStatusHints();
				if (hints != null) {
					CharSequence label = hints.getLabel();
					if (label != null) {

						AppLog.info("MyCallScreeningService.onScreenCall statusHints.label=" + label.toString());
					}
				}

				GatewayInfo info = details.getGatewayInfo();
				if (info != null) {
					Uri originalAddress = info.getOriginalAddress();
					AppLog.info("MyCallScreeningService.onScreenCall originalAddress=" + originalAddress.toString());

					Uri gatewayAddress = info.getGatewayAddress();
					AppLog.info("MyCallScreeningService.onScreenCall gatewayAddress=" + gatewayAddress.toString());
				}
			} catch (Exception e) {
				AppLog.error(e);
			}

			// Set whenever the intent extras give no tel address, even if the handle already gave
			// a number; it only turns on the extras logging and the Hangouts check.
			boolean isNullNumber = false;

			Bundle detailsIntentExtras = details.getIntentExtras();
			Bundle detailsExtras = details.getExtras();

			//read number from the call intent extras
			if (detailsIntentExtras != null && detailsIntentExtras.containsKey(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS)) {
				Object value = detailsIntentExtras.get(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS);
				if (value instanceof Uri) {
					Uri uri = (Uri) value;
					if (uri.getScheme().equals(PhoneAccount.SCHEME_TEL)) {
						number = uri.getSchemeSpecificPart();
					} else {
						AppLog.info(new Exception("MyCallScreeningService.onScreenCall invalid number " + uri.toString()));
						//the number stays the default hidden number
						isNullNumber = true;
					}
				} else {
					isNullNumber = true;
				}
			} else {
				//EXTRA_INCOMING_CALL_ADDRESS is missing, the number stays the default hidden number
				isNullNumber = true;
			}

			//fall back to the call extras when no number was found
			if (number.equals(CallStateMonitor.hiddenNumber) && detailsExtras != null && detailsExtras.containsKey("android.telecom.extra.CHILD_ADDRESS")) {
				String num = detailsExtras.getString("android.telecom.extra.CHILD_ADDRESS");
				if (num != null) {
					AppLog.info("MyCallScreeningService.onScreenCall readed number from CHILD_ADDRESS!");
					number = num;
				}
			}

			if (number.equals(CallStateMonitor.hiddenNumber)) {
				AppLog.info("MyCallScreeningService.onScreenCall no INCOMING_CALL_ADDRESS handle as HIDDEN!");
			}

			boolean isHangoutsInfo = false;

			if (isNullNumber) {

				if (detailsIntentExtras != null) {

					try {
						for (String key : detailsIntentExtras.keySet()) {
							//look for the hangouts info bundle
							if (key.equals("com.google.android.apps.hangouts.telephony.hangout_info_bundle")) {
								isHangoutsInfo = true;
							}
							AppLog.info("detailsIntentExtras value: " + key + " = " + detailsIntentExtras.get(key));
						}
					} catch (Exception e) {
						AppLog.error(e);
					}
				}

				if (detailsExtras != null) {
					for (String key : detailsExtras.keySet()) {
						AppLog.info("detailsExtras value: " + key + " = " + detailsExtras.get(key));
					}
				}
			}

			// The hidden-number default still gets processed; only an empty string skips screening,
			// and is let through below.
			if (!number.isEmpty()) {

				AppLog.info("MyCallScreeningService.onScreenCall processing number " + CallStateMonitor.maskNumber(number));

				NumberInfo numberInfo = new NumberInfo(number, CallClock.now(), 1, callTime, true);
				numberInfo.collectData();
				CallStateMonitor.getInstance().record(numberInfo);

				boolean isSpecialNumber = NumberUtils.isSpecialNumber(number);

				int blockReason = numberInfo.getBlockReason();
				boolean block = numberInfo.wantBlock();
				AppLog.info("MyCallScreeningService.onScreenCall wantBlock=" + String.valueOf(block) + " blockReason=" + BlockReason.describe(blockReason));

				//hidden calls that carry a hangouts bundle are not blocked for these reasons
				if (isHangoutsInfo && isSpecialNumber && (blockReason == 5 || blockReason == 7)) {
					AppLog.info("MyCallScreeningService.onScreenCall isHangouts..isHidden..ignoring block");
					block = false;
				}

				CallResponse.Builder response = new CallResponse.Builder();

				//let the incall service pick up and hang up instead of blocking here
				if (block && AppSettings.getInstance().wantPickAndHang() && CallDisconnector.canPickAndHang() && AppSettings.getInstance().isIncallServiceEnabled()) {
					AppLog.info("MyCallScreeningService.onScreenCall pick & hang wanted...postpone block to incall service");
					block = false;
					IncallState.postponeBlock = true;
					IncallState.postponedNumber = numberInfo.getNumber();
				}

				response.setDisallowCall(block);
				// The call log entry is skipped only for a blocked call and only when the setting
				// asks for it.
				response.setSkipCallLog(block && AppSettings.getInstance().wantSkipCallLog());
				response.setSkipNotification(block);

				CallResponse res = response.build();

				try {
					respondToCall(details, res);
					responded = true;
				} catch (Exception e) {
					AppLog.error(e);
				}
			}

			if (isHangoutsInfo) {

				AppLog.info(new Exception("No number and hangout bundle!"));
			}
		} catch (Exception e) {
			AppLog.error(e);
		}
		// Every other path lets the call through.
		if (!responded) {
			try {
				respondToCall(details, new CallResponse.Builder().build());
			} catch (Exception e) {
				AppLog.error(e);
			}
		}

		long elapsed = System.currentTimeMillis() - startTime;
		// Responses slower than one second are logged, because screening runs while the phone is
		// ringing.
		if (elapsed > 1000) {
			AppLog.info("MyCallScreeningService.onScreenCall duration=" + String.valueOf(elapsed) + " ms");
			AppLog.info(new Exception("onScreenCall slow response"));
		}

		AppLog.info("MyCallScreeningService.onScreenCall.end");
	}
}
