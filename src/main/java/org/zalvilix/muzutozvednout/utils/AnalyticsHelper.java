package org.zalvilix.muzutozvednout.utils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import org.zalvilix.muzutozvednout.utils.support.Logger;

public class AnalyticsHelper {

    static boolean initialized = false;

    public static void trackScreen(String screenname) {

        Logger.info("GAHelper trackScreen:" + screenname);
    }

    /**
     * Analytics failures are logged and swallowed, so event tracking never breaks the caller.
     */
    public static void logEvent(String event) {

        Logger.info("GAHelper Event:" + event);

        try {
            Answers.getInstance().logCustom(new CustomEvent(event));
        } catch (Exception e) {
            Logger.logException(e);
        }

    }


}
