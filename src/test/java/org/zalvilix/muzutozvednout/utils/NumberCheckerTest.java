package org.zalvilix.muzutozvednout.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.zalvilix.muzutozvednout.AppTestBase;
import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.TestContacts;
import org.zalvilix.muzutozvednout.TestPhone;
import org.zalvilix.muzutozvednout.data.SettingsStore;

/**
 * Checks the reason NumberChecker blocks a number for, and when it alerts, with the country fixed
 * to CZ.
 */
public class NumberCheckerTest extends AppTestBase {
    MyApp app;
    SettingsStore settings;

    @Before
    public void setUp() {
        TestPhone.install("cz");
        TestPhone.grantCallPermissions();
        // Two contacts: Alice, and one named Bank at +420777123457, used to show that contacts are
        // spared.
        TestContacts.install("+420777000111", "Alice", "+420777123457", "Bank");
        app = app();
        settings = app.sharedPrefs;
    }

    /**
     * callType 1 is an incoming call and 2 an outgoing one, going by the incoming and outgoing
     * block settings below.
     */
    NumberChecker.CheckResult check(String number, int callType) {
        return app.numberChecker.check(number, "CZ", callType);
    }

    /** The reason a number is blocked for, 0 when it rings through. */
    int blocked(String number, int callType) {
        NumberChecker.CheckResult result = check(number, callType);
        return result.wantBlock ? result.blockReason : 0;
    }

    @Test
    public void ownNegativeRatingBlocksOnlyWhenChosen() {
        app.localReviews.store(0, "+420605111222", "CZ", 2, 0, "", "", true, false);
        assertEquals(0, blocked("+420605111222", 1));
        // Not blocked, but still alerted on.
        assertTrue(check("+420605111222", 1).wantAlert);
        settings.setCheckBlockNegLocal(true);
        // 8 means blocked by the user's own negative rating; it covers incoming calls only until
        // the outgoing setting is on too.
        assertEquals(8, blocked("+420605111222", 1));
        assertEquals(0, blocked("+420605111222", 2));
        settings.setCheckBlockOutNegLocal(true);
        assertEquals(8, blocked("+420605111222", 2));
    }

    @Test
    public void communityBlockingNeedsEnoughVotesAndSparesContacts() {
        settings.setCheckBlockNegCommunity(true);
        // 2 means blocked by community negative votes.
        assertEquals(2, blocked("+420602000002", 1));
        // 2 negative votes stay under the default sensitivity of 3
        NumberChecker.CheckResult few = check("+420604000004", 1);
        assertFalse(few.wantBlock);
        assertTrue(few.dbHasHigherSensitivity);
        settings.setDatabaseSensitivity(13);
        assertEquals(0, blocked("+420602000002", 1));
        settings.setDatabaseSensitivity(3);
        // a contact is never blocked by the community on incoming calls
        assertEquals(0, blocked("+420777123457", 1));
        // the user's own positive review outweighs the community
        app.localReviews.store(0, "+420602000002", "CZ", 1, 0, "", "", true, false);
        assertEquals(0, blocked("+420602000002", 1));
    }

    @Test
    public void unknownHiddenForeignPremiumAndShortNumbers() {
        settings.setCheckBlockUnknown(true);
        // 7 means an unknown number; a contact and the short number 123 are not treated as
        // unknown.
        assertEquals(7, blocked("+420608123123", 1));
        assertEquals(0, blocked("+420777000111", 1));
        assertEquals(0, blocked("123", 1));
        settings.setCheckBlockUnknown(false);

        settings.setCheckBlockInForeign(true);
        // 4 means a foreign number (+44 against the CZ country); a domestic one passes.
        assertEquals(4, blocked("+442079460000", 1));
        assertEquals(0, blocked("+420608123123", 1));

        settings.setCheckBlockOutPremium(true);
        // 3 means a premium-rate number, checked here on an outgoing call.
        assertEquals(3, blocked("+420900111119", 2));
        settings.setCheckBlockOutUnknown(true);
        assertEquals(7, blocked("+420608123123", 2));
        // A short number is not blocked as unknown on outgoing calls either.
        assertEquals(0, blocked("1234", 2));
    }

    @Test
    public void alertsFollowTheRatingSettings() {
        assertTrue(check("+420608123123", 1).wantAlert);
        // An unrated number alerts on incoming calls only.
        assertFalse(check("+420608123123", 2).wantAlert);
        assertTrue(check("+420601000001", 1).wantAlert);
        // known contacts rated positive ring without an alert
        assertFalse(check("+420777000111", 1).wantAlert);
        settings.setAlertIncomingRating0(false);
        assertFalse(check("+420608123123", 1).wantAlert);
    }
}
