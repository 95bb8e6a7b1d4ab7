/*
 * Converts byte arrays to and from lowercase hex, and to and from single-line Base64.
 */
package com.cs.bd.luckydog.core.util;

import android.support.annotation.Nullable;
import android.util.Base64;

/**
 * Hex and Base64 codecs. Null or malformed input gives null.
 */
public class EncodeUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    @Nullable
    public static String encodeHex(@Nullable byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The high nibble is written first: byte -1 (0xFF) gives 15 and 15, so "ff"; the & 0xF
            // also drops the sign bits that >> copies in.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(chars);
    }

    /**
     * Accepts both letter cases.
     */
    @Nullable
    public static byte[] decodeHex(@Nullable String hex) {
        // An odd length can't form whole bytes, so it gives null rather than a shortened result.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit returns -1 for a non-hex character, which fails the whole decode.
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // E.g. "4f": high 4 and low 15 combine to 0x4F, which is 79.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    @Nullable
    public static String encodeBase64(@Nullable byte[] bytes) {
        // NO_WRAP keeps the output on one line with no trailing newline, the same flag
        // decodeBase64 uses.
        return bytes != null ? Base64.encodeToString(bytes, Base64.NO_WRAP) : null;
    }

    @Nullable
    public static byte[] decodeBase64(@Nullable String str) {
        try {
            return str != null ? Base64.decode(str, Base64.NO_WRAP) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
