package org.zalvilix.muzutozvednout.data;

import org.zalvilix.muzutozvednout.MyApp;

/**
 * Gives the featured text that the community database holds for a number.
 */
public class RatingKeyBuilder {
    private final MyApp app;

    public RatingKeyBuilder(MyApp app) {
        this.app = app;
    }

    /**
     * The number is read in the operator's country; "" when the database holds no text for it.
     */
    public String buildKey(String number) {
        RatingDatabase.Rating rating = app.ratings.getSummary(number, app.getOperatorCountry());
        // An unknown number also gives "". A caller cannot tell it apart from a known number
        // without text.
        return rating != null ? rating.info : "";
    }
}
