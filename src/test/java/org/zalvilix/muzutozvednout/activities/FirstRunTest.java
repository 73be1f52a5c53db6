package org.zalvilix.muzutozvednout.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.zalvilix.muzutozvednout.AppHost;
import org.zalvilix.muzutozvednout.AppTestBase;
import org.zalvilix.muzutozvednout.TestCallLog;
import org.zalvilix.muzutozvednout.activities.main.MainActivity;
import org.zalvilix.muzutozvednout.activities.permissions.PermissionsActivity;
import org.zalvilix.muzutozvednout.activities.splash.SplashScreenActivity;
import org.zalvilix.muzutozvednout.activities.welcome.WelcomeActivity;
import org.zalvilix.shouldianswerpersonal.R;

public class FirstRunTest extends AppTestBase {
    AppHost host = new AppHost();

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Starts the way the launcher does and returns whichever screen the splash led to.
     */
    Activity start() throws Exception {
        host.launch(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        return host.top();
    }

    @Test
    public void freshInstallGoesThroughWelcomeAndPermissions() throws Exception {
        Activity welcome = start();
        assertTrue(welcome instanceof WelcomeActivity);

        // Continuing without agreeing to the terms shows a dialog, stays on the welcome screen and
        // leaves the welcome flag at 0.
        host.perform(welcome, "click:butWSContinue");
        host.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(host.top() instanceof WelcomeActivity);
        assertEquals(0, app().sharedPrefs.getWelcomeDisplayed());

        // Only after the box is ticked does continue mark the welcome as shown and open the
        // permissions screen.
        host.perform(welcome, "click:checkAgreeWithTerms");
        host.perform(welcome, "click:butWSContinue");
        host.settle();
        assertTrue(host.top() instanceof PermissionsActivity);
        assertEquals(1, app().sharedPrefs.getWelcomeDisplayed());
        host.perform(host.top(), "click:butClose");
        host.settle();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void acceptedInstallWithPermissionsOpensMainScreen() throws Exception {
        // Both flags are set and the call permissions granted before start, so the splash goes
        // straight to the main screen.
        app().sharedPrefs.setWelcomeDisplayed(1);
        app().sharedPrefs.setUpdate11Displayed(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS);
        Activity main = start();
        assertTrue(main instanceof MainActivity);
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Six tabs, and the second one, index 1, lists the user's ratings.
        assertEquals(6, tabs.getTabCount());
        assertEquals(main.getString(R.string.Your_Ratings), tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void defaultPhoneAppCardStaysHiddenAfterDontShow() throws Exception {
        // The card shows on a first open. "Don't show" must persist into a newly launched
        // instance.
        Activity permissions = host.launch(PermissionsActivity.class, new Intent());
        assertEquals(View.VISIBLE, permissions.findViewById(R.id.llDefaultPhoneApp).getVisibility());
        host.perform(permissions, "click:butHowDefaultPhoneAppDontShow");
        Activity again = host.launch(PermissionsActivity.class, new Intent());
        assertEquals(View.GONE, again.findViewById(R.id.llDefaultPhoneApp).getVisibility());
    }

    @Test
    public void clearLogAsksFirst() throws Exception {
        app().sharedPrefs.setWelcomeDisplayed(1);
        app().sharedPrefs.setUpdate11Displayed(1);
        app().sharedPrefs.setWasPermissionsDialogDisplayed(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        TestCallLog.install();
        // One incoming call of 20 seconds, one minute ago.
        TestCallLog.add("+420602000002", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis() - 60000, 20, "");
        Activity main = start();
        // Added after start, so the clear below has a checked call to act on.
        app().checkedCalls.add("+420601000001", "CZ", 1, 1);
        assertEquals("+420601000001", app().checkedCalls.getData().get(0).number);

        host.perform(main, "menu:action_clear");
        // Declining leaves the data alone and the clear time at 0.
        host.perform(main, "dialog:negative");
        assertEquals("+420601000001", app().checkedCalls.getData().get(0).number);
        assertEquals(0, app().sharedPrefs.getClearPhonelogTime());

        final boolean[] told = {false};
        // Confirming must notify the settings observers, reset the checked call's rating to -1 and
        // store a clear time.
        app().sharedPrefs.observable.addObserver((settings, arg) -> told[0] = true);
        host.perform(main, "menu:action_clear");
        host.perform(main, "dialog:positive");
        assertTrue(told[0]);
        assertEquals(-1, app().checkedCalls.getData().get(0).rating);
        assertFalse(app().sharedPrefs.getClearPhonelogTime() == 0);
        // the call log tab reloads without the cleared call
        host.settle();
        RecyclerView calls = main.findViewById(R.id.listCallHistory);
        // Row 1 holds the placeholder text once the cleared call is gone.
        assertEquals(main.getString(R.string.There_is_no_item_yet),
                ((TextView) calls.getChildAt(1).findViewById(R.id.list_callhistory_contactname)).getText().toString());
    }

    @Test
    public void splashStopsPollingWhenClosedEarly() throws Exception {
        // Destroyed right after create. Timer.schedule throws IllegalStateException only on a
        // cancelled timer, so a successful schedule means polling goes on.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).create().destroy().get();
        java.lang.reflect.Field field = SplashScreenActivity.class.getDeclaredField("timer");
        field.setAccessible(true);
        try {
            ((java.util.Timer) field.get(splash)).schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }
}
