package org.zalvilix.muzutozvednout;

import org.junit.After;
import org.zalvilix.muzutozvednout.alert.BlockedCallNotification;
import org.zalvilix.muzutozvednout.alert.RingingCallNotification;
import org.zalvilix.muzutozvednout.utils.CallHelper;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric makes a new Application for every test but keeps static fields, so the MyApp
 * singleton is dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MyApp app() {
        return MyApp.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * As if the app's process ended: the next app() starts it again from its stored state.
     */
    protected void restartApp() {
        if (MyApp.instance != null)
            MyApp.instance.createSettingsStore().dismiss();
        if (MyApp.instance != null && MyApp.instance.database != null)
            MyApp.instance.database.close();
        MyApp.instance = null;
    }

    @After
    public void dropApp() {
        restartApp();
        // the call state that CallHelper and the alerts keep in static fields
        CallHelper.latestTestedNumber = CallHelper.latestTestedState = CallHelper.lastCheckedNumber = "";
        CallHelper.latestRingingNumber = CallHelper.latestOffhookNumber = "";
        BlockedCallNotification.lastNumber = RingingCallNotification.lastNumber = null;
        RingingCallNotification.lastShownTime = 0;
    }
}
