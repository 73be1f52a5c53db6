package org.zalvilix.muzutozvednout.data;

/**
 * Names of the rating levels used in logs and rating texts.
 */
public class RatingFormatter {

    /**
     * Levels are 0 unknown, 1 positive, 2 negative and 3 neutral; any other value is shown as its
     * number.
     */
    public static String formatRating(int level) {
        switch (level) {
            case 0: return "unknown";
            case 1: return "positive";
            case 2: return "negative";
            case 3: return "neutral";
        }
        // For example, 7 gives "7" and -1 gives "-1".
        return String.valueOf(level);
    }
}
