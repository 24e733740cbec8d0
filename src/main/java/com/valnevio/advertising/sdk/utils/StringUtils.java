/*
 * Null-tolerant string and list helpers, plus lowercase hex encoding used to print a SHA-1 digest.
 */
package com.valnevio.advertising.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class StringUtils {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Two nulls count as equal; a single null never does.
     */
    public static boolean equal(String value1, String value2) {
        if (value1 == null && value2 == null) return true;
        if (value1 == null || value2 == null) return false;
        return value1.equals(value2);
    }

    public static <T> boolean isNullOrEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    /**
     * An empty string also gets the default, not only null.
     */
    public static String orElseIfNull(String str, String defaultValue) {
        if (isNullOrEmpty(str)) {
            return defaultValue;
        }
        return str;
    }

    public static String emptyIfNull(String str) {
        if (isNullOrEmpty(str))
            return "";
        return str;
    }

    public static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // Masking after the unsigned shift removes sign extension: byte 0xA3 gives a, then 3,
            // so "a3".
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            // The counter is 0 and then 1, so the loop runs exactly twice, high nibble first and
            // then low.
            do {
                buf.append((halfbyte >= 0) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    @SuppressWarnings("unused")
    public static String getSHA1(String text) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;
        // getBytes with no charset uses the platform default, so the hash of non-ASCII text
        // depends on it.
        byte[] bytes = text.getBytes();
        md.update(bytes, 0, bytes.length);
        sha1hash = md.digest();
        // The 20-byte SHA-1 digest becomes 40 hex characters.
        return convertToHex(sha1hash); // make it printable
    }
}
