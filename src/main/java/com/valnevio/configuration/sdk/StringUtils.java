/*
 * Null-tolerant string and list checks, fallback helpers, and hashing. getSHA1 digests the text
 * and passes the bytes to convertToHex, which writes two lowercase hex digits per byte.
 */
package com.valnevio.configuration.sdk;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class StringUtils {

    @SuppressWarnings({"StringEquality"})
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    @SuppressWarnings({"StringEquality"})
    public static boolean equal(String str1, String str2) {
        // Two nulls are equal; a single null is never equal to a non-null string.
        return (str1 == null && str2 == null) || str1 != null && str1.equals(str2);
    }

    public static <T> boolean isNullOrEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

    public static String orElseIfNull(String str, String defaultValue) {
        // An empty string is also replaced by the default, not only null.
        return isNullOrEmpty(str) ? defaultValue : str;
    }

    public static String emptyIfNull(String str) {
        return isNullOrEmpty(str) ? "" : str;
    }

    public static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            int high = (b >>> 4) & 0xf;
            int two_halfs = 0;
            // The loop runs twice per byte, high nibble then low; for example, 0x3c yields '3'
            // then 'c'.
            do {
                buf.append((0 <= high) && (high <= 9) ? (char) (high + '0') : (char) (high + 'a' - 10));
                high = b & 0xf;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static String getSHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException  {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;
        // getBytes uses the platform default charset, so the hash depends on it; the result is
        // always 40 hex characters.
        byte[] buffer = text.getBytes();
        md.update(buffer, 0, buffer.length);
        sha1hash = md.digest();
        return convertToHex(sha1hash);
    }
}
