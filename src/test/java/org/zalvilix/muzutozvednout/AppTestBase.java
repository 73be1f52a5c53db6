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

    @After
    public void dropApp() {
        if (MyApp.instance != null)
            MyApp.instance.createSettingsStore().dismiss();
        if (MyApp.instance != null && MyApp.instance.database != null)
            MyApp.instance.database.close();
        MyApp.instance = null;
        // the call state that CallHelper and the alerts keep in static fields
        CallHelper.latestTestedNumber = CallHelper.latestTestedState = CallHelper.lastCheckedNumber = "";
        CallHelper.latestRingingNumber = CallHelper.latestOffhookNumber = "";
        BlockedCallNotification.lastNumber = RingingCallNotification.lastNumber = null;
        RingingCallNotification.lastShownTime = 0;
    }
}
