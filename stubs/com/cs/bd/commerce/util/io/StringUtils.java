/*
 * Working replacement of the commerce utility library's StringUtils: UTF-8 bytes and a null-safe
 * toString.
 */
package com.cs.bd.commerce.util.io;

import java.nio.charset.Charset;

public class StringUtils {

    public static byte[] stringToByteArray(String str) {
        return str != null ? str.getBytes(Charset.forName("UTF-8")) : null;
    }

    public static String toString(Object obj) {
        return obj != null ? obj.toString() : null;
    }
}
