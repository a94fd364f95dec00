/*
 * Static helpers for parsing, UTF-8 decoding, digest lookup, regex matching and unboxing; a
 * missing digest algorithm is rethrown as IllegalStateException.
 */
package app.integrity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ValueBridge {

    public static int parseInt(String text) {
        return Integer.parseInt(text);
    }

    // The inverse of TextBridge.toBytes.
    public static String asString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static MessageDigest digestFor(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean matches(String text, String regex) {
        // The whole text must match, so "a1" matches "[a-z]\\d" but "a1x" does not.
        return text.matches(regex);
    }

    public static int intOf(Object boxed) {
        // Throws ClassCastException for anything but an Integer, and NullPointerException for
        // null.
        return ((Integer) boxed).intValue();
    }

}
