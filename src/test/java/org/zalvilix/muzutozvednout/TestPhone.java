package org.zalvilix.muzutozvednout;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephonyMSim;

import org.robolectric.RuntimeEnvironment;

/**
 * The phone for tests and the start command: a dual-SIM phone in the given network country whose
 * vendor interface ends the ringing call, as TelephonyHelper asks it to.
 */
public class TestPhone extends TelephonyManager {
    /**
     * Static so a test can read it after the app has reached endCall by reflection. Every install
     * resets it.
     */
    public static boolean callEnded;

    public TestPhone(Context context) {
        super(context);
    }

    @SuppressWarnings("unused") // reached by reflection from TelephonyHelper
    private ITelephonyMSim getITelephonyMSim() {
        // Ends the call on any subscription, records that it happened and reports success.
        return new ITelephonyMSim() {
            @Override
            public boolean endCall(int subscription) {
                callEnded = true;
                return true;
            }
        };
    }

    /**
     * Registering as TELEPHONY_SERVICE makes getSystemService hand out this phone. Resetting
     * callEnded keeps an earlier test's call from counting.
     */
    public static TestPhone install(String countryIso) {
        Application application = RuntimeEnvironment.getApplication();
        TestPhone phone = new TestPhone(application);
        shadowOf(phone).setNetworkCountryIso(countryIso);
        shadowOf(application).setSystemService(Context.TELEPHONY_SERVICE, phone);
        callEnded = false;
        return phone;
    }

    /**
     * Grants the call, call log, contacts and phone state permissions in one step.
     */
    public static void grantCallPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.PROCESS_OUTGOING_CALLS);
    }
}
