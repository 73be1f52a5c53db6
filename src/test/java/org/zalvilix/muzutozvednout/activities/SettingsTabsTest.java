package org.zalvilix.muzutozvednout.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.zalvilix.muzutozvednout.AppHost;
import org.zalvilix.muzutozvednout.AppTestBase;
import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.TestPhone;
import org.zalvilix.muzutozvednout.activities.main.MainActivity;
import org.zalvilix.muzutozvednout.activities.main.settings.AlertsFragment;
import org.zalvilix.muzutozvednout.activities.main.settings.BlockingFragment;
import org.zalvilix.muzutozvednout.receivers.PhoneStateReceiver;
import org.zalvilix.shouldianswerpersonal.R;

public class SettingsTabsTest extends AppTestBase {
    AppHost host = new AppHost();

    @Before
    public void setUp() {
        // TestPhone answers as the telephony service with network country cz.
        TestPhone.install("cz");
        ShadowSettings.setCanDrawOverlays(true);
        // Set for each test and cleared in unbindServices so other tests do not see it.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void unbindServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /**
     * Root view of the first attached fragment of the given class. Throws when none is attached.
     */
    View tab(Activity main, Class<?> fragment) {
        for (android.support.v4.app.Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments())
            if (fragment.isInstance(f))
                return f.getView();
        throw new AssertionError("no " + fragment);
    }

    Activity openTab(int tab) throws Exception {
        Activity main = host.launch(MainActivity.class, new Intent());
        host.perform(main, "tab:" + tab);
        return main;
    }

    @Test
    public void settingsTabStoresSwitchesAndAppliesThem() throws Exception {
        // Set before launch so the tab must show the stored value.
        app().sharedPrefs.setCheckBlockNegCommunity(true);
        Activity main = openTab(2);
        assertTrue(((SwitchCompat) main.findViewById(R.id.chbBlockIncomingNegativeCommunity)).isChecked());
        assertFalse(((SwitchCompat) main.findViewById(R.id.chbBlockIncomingHidden)).isChecked());
        // Sensitivity starts at 3.
        assertEquals(3, ((SeekBar) main.findViewById(R.id.seekBarSensitivity)).getProgress());

        host.perform(main, "click:chbBlockIncomingHidden");
        // Unticking this switch disables the PhoneStateReceiver component.
        host.perform(main, "click:checkShowPhoneStateReceiver");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, main.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(main, PhoneStateReceiver.class)));

        // a fresh start of the app reads the switch and blocks hidden callers
        restartApp();
        // Permissions are granted after the restart. The ringing call below must reach TestPhone's
        // endCall.
        TestPhone.grantCallPermissions();
        MyApp app = app();
        assertTrue(app.sharedPrefs.isCheckBlockHidden());
        app.callHelper.onRinging("test", null);
        assertTrue(TestPhone.callEnded);
    }

    @Test
    public void alertsTabChoosesWhichRatingsAlert() throws Exception {
        Activity main = openTab(3);
        // The alerts tab shows no notification panel. Unticking stops the alert for a number with
        // no rating.
        assertEquals(View.GONE, tab(main, AlertsFragment.class).findViewById(R.id.notificationPanel).getVisibility());
        assertTrue(((SwitchCompat) main.findViewById(R.id.checkUnkIncoming)).isChecked());
        host.perform(main, "click:checkUnkIncoming");
        assertFalse(app().sharedPrefs.alertIncomingRating0());
        assertFalse(app().numberChecker.check("+420608123123", "CZ", 1).wantAlert);
    }

    @Test
    public void blockingTabTellsWhenCallsCannotBeBlocked() throws Exception {
        Activity main = openTab(4);
        // The panel shows while call permissions are missing, and it is gone in a newly launched
        // main screen once they are granted.
        assertEquals(View.VISIBLE, tab(main, BlockingFragment.class).findViewById(R.id.notificationPanel).getVisibility());
        TestPhone.grantCallPermissions();
        host.perform(main, "tab:3");
        host.perform(main, "tab:4");
        main = host.launch(MainActivity.class, new Intent());
        host.perform(main, "tab:4");
        assertEquals(View.GONE, tab(main, BlockingFragment.class).findViewById(R.id.notificationPanel).getVisibility());
    }
}
