package org.zalvilix.muzutozvednout;

import org.junit.After;
import org.junit.Before;
import org.zalvilix.muzutozvednout.alert.BlockedCallNotification;
import org.zalvilix.muzutozvednout.alert.RingingCallNotification;
import org.zalvilix.muzutozvednout.utils.CallHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric makes a new Application for every test but keeps static fields, so the MyApp
 * singleton is dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Every call goes through MyApp.initialize with the current Robolectric Application, so a test
     * may call app() as often as it likes.
     */
    protected MyApp app() {
        return MyApp.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * As if the app's process ended: the next app() starts it again from its stored state.
     */
    protected void restartApp() {
        // The alert is dismissed and the database closed while MyApp.instance still reaches them;
        // once it is null they cannot be reached.
        if (MyApp.instance != null)
            MyApp.instance.createCallHelperAlert().dismiss();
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
        // The notifications' last numbers go back to null, not to the empty string used for
        // CallHelper.
        BlockedCallNotification.lastNumber = RingingCallNotification.lastNumber = null;
        RingingCallNotification.lastShownTime = 0;
    }

    /** The log file stays open for the day, also for a past test's late threads; this test's app has its own files. */
    @Before
    public void reopenLog() {
        try {
            // Both fields are private statics, so reflection is the only way to reset them between
            // tests.
            java.lang.reflect.Field day = Logger.class.getDeclaredField("openedDayOfMonth");
            java.lang.reflect.Field writer = Logger.class.getDeclaredField("writer");
            day.setAccessible(true);
            writer.setAccessible(true);
            // A day of month runs 1 to 31, so 0 never matches today.
            day.setInt(null, 0);
            writer.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field fails every test here instead of leaving the last test's
            // writer in place.
            throw new AssertionError(e);
        }
    }
}
