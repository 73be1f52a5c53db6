package org.zalvilix.muzutozvednout.alert;

import org.zalvilix.muzutozvednout.MyApp;

/**
 * Runs at every app start: shows the notice that the app needs an update when that was requested.
 */
public class ConfigLoader {
    /**
     * Runs the update check on every call; this class keeps no state and adds nothing before or
     * after it.
     */
    public static void init(MyApp app) {
        UpdateAppNotification.checkAndNotify(app);
    }
}
