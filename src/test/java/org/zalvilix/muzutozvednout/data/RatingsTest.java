package org.zalvilix.muzutozvednout.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.zalvilix.muzutozvednout.AppTestBase;
import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.TestContacts;

public class RatingsTest extends AppTestBase {
    MyApp app;

    @Before
    public void setUp() {
        // Stored with spaces but looked up as "777000111", so matching relies on
        // PhoneNumberUtils.compare.
        TestContacts.install("+420 777 000 111", "Alice");
        app = app();
    }

    /**
     * Returns the level and fills the details into result.
     */
    int rate(String number, RatingResult result) {
        return app.ratings.calculateRating(number, "CZ", app.contacts.getContactInfo(number), result, true);
    }

    @Test
    public void ratesFromLocalReviewCommunityAndContacts() {
        app.localReviews.store(0, "+420601999999", "CZ", 2, 1, "me", "spam", true, false);
        RatingResult local = new RatingResult();
        assertEquals(2, rate("+420601999999", local));
        assertEquals(2, local.ratingLevel);

        // bundled community data: 1 positive, 12 negative, 2 neutral votes
        RatingResult community = new RatingResult();
        // The number without country code is still found in the bundled data for CZ.
        assertEquals(2, rate("602000002", community));
        assertEquals(2, community.communityLevel);
        assertEquals(12, community.communityNegativeCount);

        RatingResult contact = new RatingResult();
        // A contact with no votes gets level 1, and defaulted is set.
        assertEquals(1, rate("777000111", contact));
        assertTrue(contact.defaulted);
    }

    @Test
    public void levelsFollowTheAverageOfTheVotes() {
        // 8 positive and 1 neutral: (8*5 + 2.5) / 9 is at least 3
        assertEquals(1, rate("+420601000001", new RatingResult()));
        // 3 neutral votes average 2.5
        assertEquals(3, rate("+420603000003", new RatingResult()));
        // A number with no votes and no review gets level 0.
        assertEquals(0, rate("+420608123123", new RatingResult()));
    }

    @Test
    public void ownReviewOutweighsTheCommunity() {
        // Stored in national form but matched as "+420602000002". Level 1 wins, while the
        // community level 2 is still reported.
        app.localReviews.store(0, "602000002", "CZ", 1, 0, "me", "my bank", true, false);
        RatingResult result = new RatingResult();
        assertEquals(1, rate("+420602000002", result));
        assertEquals(2, result.communityLevel);
    }

    @Test
    public void featuredTextAndUnknownNumbers() {
        // Featured text is returned when present. A rated number without it gives "", and an
        // unknown number gives a null summary.
        assertEquals("Customer line", app.ratings.getRatingKey("+420800123455"));
        assertEquals("", app.ratings.getRatingKey("+420602000002"));
        assertNull(app.ratings.getSummary("+420608123123", "CZ"));
    }
}
