// Stand-in for Crashlytics (the service is shut down and not served): user id, keys, log lines and
// exceptions go to the device log only; nothing leaves the device.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static final Crashlytics instance = new Crashlytics();

    public final Core core = new Core();

    public static class Core {
        public void log(int priority, String tag, String msg) {
            Log.println(priority, tag, msg);
        }

        public void logException(Throwable throwable) {
            Log.e(TAG, "non-fatal", throwable);
        }
    }

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "user " + identifier);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }
}
