package org.zalvilix.muzutozvednout.data;

/**
 * Filled in by Ratings.calculateRating. The levels use that method's scale.
 */
public class RatingResult {
    public int ratingLevel;
    public String ratingText;
    public boolean defaulted;
    public int communityLevel;
    public int communityNegativeCount;
}
