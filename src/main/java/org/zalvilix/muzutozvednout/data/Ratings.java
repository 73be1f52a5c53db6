package org.zalvilix.muzutozvednout.data;

import java.util.Observer;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.utils.support.Logger;

public class Ratings {
    public boolean disabled;
    private MyApp app;
    private RatingDatabase ratingDatabase;
    private RatingKeyBuilder keyBuilder;

    public Ratings(MyApp application) {
        app = application;
        ratingDatabase = new RatingDatabase(application);
        keyBuilder = new RatingKeyBuilder(application);
    }

    public boolean isReady() {
        return ratingDatabase.ensureLoaded();
    }

    public synchronized boolean update(boolean forceUpdate) {
        if (disabled) {
            Logger.debug("Ratings.update called but disabled! force=" + String.valueOf(forceUpdate));
            return true;
        } else {
            return ratingDatabase.update(forceUpdate);
        }
    }

    /**
     * Server ratings are looked up only by normalized number, never by the raw form.
     */
    public RatingDatabase.Rating getSummary(String number, String country) {
        String query = app.numberHelper.getNormalizedNumber(number, country);
        return ratingDatabase.getRating(query);
    }

    /**
     * Returns a level: 0 means unknown, 1 comes from an average of at least 3, 2 from an average
     * of at most 2, and 3 lies between. Any exception returns 0.
     */
    public int calculateRating(
            String number, String country,
            ContactsReader.ContactInfo contactInfo,
            RatingResult outputInfo,
            boolean isIncoming) {
        try {
            float ratingSum = 0;
            int ratingsCount = 0;
            // Local rating
            LocalReviews.ReviewItem myReview = app.localReviews.find(number, country, isIncoming);
            if (myReview != null) {
                float ratingWeight = 0;
                int ratingLevel = 0;
                // Maps the local rating to a weight: 1→5, 3→2.5, 2 or anything else→0. These
                // weights are then averaged by levelOf.
                switch (myReview.rating) {
                    case 1: {
                        ratingWeight = 5;
                        ratingLevel = 1;
                        break;
                    }
                    case 2: {
                        ratingWeight = 0;
                        ratingLevel = 2;
                        break;
                    }
                    case 3: {
                        ratingWeight = (float) (0 + 2.5);
                        ratingLevel = 3;
                        break;
                    }
                    default: {
                        ratingWeight = 0;
                        ratingLevel = 2;
                        break;
                    }
                }
                if (outputInfo != null) {
                    outputInfo.ratingLevel = ratingLevel;
                    outputInfo.ratingText = myReview.number + "=" + RatingFormatter.formatRating(myReview.rating);
                }
                ratingSum += ratingWeight;
                ratingsCount += 1;
            }
            // Server rating
            RatingDatabase.Rating serverRating = getSummary(number, country);
            if (serverRating != null) {
                float ratingWeight = 0;
                float positiveWeight = 5;
                float negativeWeight = 0;
                float neutralWeight = (float) (0 + 2.5);
                ratingWeight += serverRating.positiveCount * positiveWeight;
                ratingWeight += serverRating.negativeCount * negativeWeight;
                ratingWeight += serverRating.neutralCount * neutralWeight;
                int cnt = 0 + serverRating.positiveCount + serverRating.negativeCount + serverRating.neutralCount;
                if (outputInfo != null) {
                    outputInfo.communityLevel = levelOf(cnt, ratingWeight);
                    // Only the negative votes are counted here, not the cnt total.
                    outputInfo.communityNegativeCount = serverRating.negativeCount;
                }
                // The user's own review overrides server data. Server weights count only when
                // there is no local review.
                if (ratingsCount == 0) {
                    ratingSum += ratingWeight;
                    ratingsCount += cnt;
                }
            }
            // A known contact with no other data defaults to the top weight of 5, which gives
            // level 1.
            if (ratingsCount == 0 && contactInfo != null) {
                if (outputInfo != null) {
                    outputInfo.ratingLevel = 1;
                    outputInfo.defaulted = true;
                }
                ratingSum = 5;
                ratingsCount = 1;
            }
            return levelOf(ratingsCount, ratingSum);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return 0;
    }

    /**
     * Averages weight over count. For example, 2 positive and 1 neutral vote give (10+2.5)/3 ≈
     * 4.17, which is level 1. A count of 0 returns 0 rather than dividing by zero.
     */
    private int levelOf(int count, float ratings) {
        if (count == 0) {
            return 0;
        }
        float level = ratings / count;
        if (level <= 2) {
            return 2;
        } else if (level >= 3) {
            return 1;
        } else {
            return 3;
        }
    }

    public String getRatingKey(String number) {
        return keyBuilder.buildKey(number);
    }

    public int getCount() {
        return ratingDatabase.getItemCount();
    }

    public long getLastUpdate() {
        return ratingDatabase.getDatabaseVersion();
    }

    public String getVersionTag() {
        long version = ratingDatabase.getDatabaseVersion();
        return String.valueOf(version)+"WW";
    }

    public boolean needsUpdate() {
        return ratingDatabase.isUpdateNeeded();
    }

    public void optimizeMemory(boolean aggressive) {
        Logger.debug("Ratings.optimizeMemoryUsage force=" + String.valueOf(aggressive));
        ratingDatabase.recycleSlices(aggressive);
    }

    public void addObserver(Observer obs) {
        ratingDatabase.addObserver(obs);
    }

    public void removeObserver(Observer obs) {
        ratingDatabase.deleteObserver(obs);
    }
}
