/*
 * Hashes a string with the named MessageDigest algorithm and returns lowercase hex, two characters
 * per byte. It returns null when either argument is null or the algorithm is unknown.
 */
package app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    public static String computeHash(String input, String algorithm) {
        if (input == null || algorithm == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.reset();
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            messageDigest.update(input.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            int length = digest.length;
            for (int i = 0; i < length; i++) {
                byte b = digest[i];
                // Masking after the signed shift keeps the nibble in 0 to 15. The byte 0xA5 (-91)
                // yields "a" then "5", and 0x0F yields "0f", keeping the leading zero.
                sb.append(Integer.toHexString((b >> 4) & 15));
                sb.append(Integer.toHexString(b & 15));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException unused) {
            return null;
        }
    }
}
