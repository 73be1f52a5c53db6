package org.zalvilix.muzutozvednout.utils.support;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Make MD5 Hash for the selected text
 */

public class Md5Hasher {

    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            md.update(text.getBytes());
            byte[] value = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : value) {
                // The mask gives the unsigned value, so negative bytes do not print as "ffffff..".
                String s= Integer.toHexString(0xFF & b);
                while (s.length()<2) s="0"+s;
                sb.append(s);
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException exception) {
            Logger.logException(exception);
            // An empty string signals that MD5 was unavailable.
            return "";
        }
    }

}
