package org.zalvilix.muzutozvednout.utils;

import android.telephony.PhoneNumberUtils;

/**
 * Null-safe string tests.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Two spellings of one phone number, such as "+420 603 123 456" and "603123456", count as the
     * same.
     */
    public static boolean isSameNumber(String a, String b) {
        // A null on either side never matches, not even two nulls.
        return a != null && b != null && PhoneNumberUtils.compare(a, b);
    }

    /**
     * Short service numbers (at most four digits, such as 112) are free to call and never rated.
     */
    public static boolean isFreeNumber(String number) {
        if (isEmpty(number))
            return false;
        String digits = PhoneNumberUtils.stripSeparators(number);
        // After separators are removed, "1-1-2" becomes "112" and counts. A "+" or "*" is kept and
        // fails the digit test, so "+112" does not count.
        return digits.length() <= 4 && digits.matches("[0-9]+");
    }
}
