package org.zalvilix.muzutozvednout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * MyApp startup: database, reviews, country choice, user id and the shipped ratings.
 */
public class MyAppTest extends AppTestBase {
    @Test
    public void initializeOpensDatabaseAndChoosesCountry() {
        MyApp app = app();
        assertNotNull(app.database);
        assertNotNull(app.localReviews);
        assertNotNull(app.activeCountry);
        assertEquals(22, app.uniqueUserId.length());
        assertTrue(app.ratings.isReady());
        // Only the ratings shipped with the app, before any server update; after one uploaded
        // review ServerJobsTest expects 10.
        assertEquals(9, app.ratings.getCount());
    }

    @Test
    public void operatorCountryPrefersNetworkThenSim() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The network country wins over the SIM country, and codes come back upper-cased.
        shadowOf(tm).setNetworkCountryIso("cz");
        shadowOf(tm).setSimCountryIso("sk");
        MyApp app = app();
        assertEquals("CZ", app.getOperatorCountry());
        assertEquals("CZ", app.activeCountry.code);
        assertEquals("https://cz.callcheck.example", app.activeCountry.webUrl);

        // getOperatorCountry reads the phone again on each call, so an empty network country falls
        // back to the SIM without a restart.
        shadowOf(tm).setNetworkCountryIso("");
        assertEquals("SK", app.getOperatorCountry());
    }
}
