// Stand-in for a phone vendor's hidden dual-SIM telephony interface; devices without it (and
// Robolectric) give TelephonyHelper no instance, as on a real single-SIM phone.
package com.android.internal.telephony;

public interface ITelephonyMSim {
    boolean endCall(int subscription);
}
