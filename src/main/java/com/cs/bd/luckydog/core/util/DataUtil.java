/*
 * Sizes and emptiness come from getSize, so a null collection or array counts as size 0; getFirst
 * builds on the bounds-checked get, and the number parsers trim their input before parsing.
 */
package com.cs.bd.luckydog.core.util;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection and parse helpers. Out-of-range or unparsable input gives null or the
 * default.
 */
public class DataUtil {

    public static int getSize(@Nullable Collection<?> collection) {
        return collection != null ? collection.size() : 0;
    }

    public static int getSize(@Nullable Object[] array) {
        return array != null ? array.length : 0;
    }

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return getSize(collection) == 0;
    }

    public static boolean isEmpty(@Nullable Object[] array) {
        return getSize(array) == 0;
    }

    public static boolean isEmpty(@Nullable int[] array) {
        return array == null || array.length == 0;
    }

    @Nullable
    public static <T> T get(@Nullable List<T> list, int index) {
        // Both negative and too-large indices give null, so a null result can't tell a bad index
        // from a stored null element.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Nullable
    public static <T> T get(@Nullable T[] array, int index) {
        return array != null && index >= 0 && index < array.length ? array[index] : null;
    }

    @Nullable
    public static <T> T getFirst(@Nullable List<T> list) {
        return get(list, 0);
    }

    public static <T> T getFirst(@Nullable List<T> list, T def) {
        // A stored null first element also yields def, e.g. [null, "a"] with def "x" gives "x".
        T first = getFirst(list);
        return first != null ? first : def;
    }

    /**
     * @return the index of the first element equal to obj, or -1
     */
    public static int indexOf(@Nullable Object[] array, @Nullable Object obj) {
        for (int i = 0, len = getSize(array); i < len; i++) {
            Object item = array[i];
            // The identity check matches a null obj against a null element, and equals is called
            // only on non-null elements.
            if (item == obj || (item != null && item.equals(obj))) {
                return i;
            }
        }
        return -1;
    }

    public static int parseInt(@Nullable String str) {
        return parseInt(str, 0);
    }

    public static int parseInt(@Nullable String str, int def) {
        try {
            // Whitespace is trimmed first, so " 42 " parses to 42, while "4.2" or "" throws and
            // gives def.
            return str != null ? Integer.parseInt(str.trim()) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Each unparsable entry becomes 0.
     */
    public static int[] parseIntArray(@Nullable String[] array) {
        // The result always has the input's length and a null array gives an empty int[], e.g.
        // {"1", "x"} gives {1, 0}.
        int[] result = new int[getSize(array)];
        for (int i = 0; i < result.length; i++) {
            result[i] = parseInt(array[i]);
        }
        return result;
    }

    /**
     * @return null when str is not a number
     */
    @Nullable
    public static Long parseLong(@Nullable String str) {
        try {
            // Values outside the long range, such as a 20-digit number, also throw here and give
            // null.
            return str != null ? Long.valueOf(str.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static long parseLong(@Nullable String str, long def) {
        Long val = parseLong(str);
        return val != null ? val : def;
    }

    public static int compare(float x, float y) {
        // Float.compare orders NaN above every other value and -0.0 below 0.0, unlike the <
        // operator.
        return Float.compare(x, y);
    }

    /**
     * Moves the items the callback accepts to the end of the list, keeping the order within both
     * parts.
     */
    public static <T> void moveToTailIf(@Nullable List<T> list, ResultCallback<T, Boolean> callback) {
        if (isEmpty(list)) {
            return;
        }
        List<T> head = new ArrayList<>();
        List<T> tail = new ArrayList<>();
        // A null answer from the callback counts as false and keeps the item in the head part.
        for (T item : list) {
            (Boolean.TRUE.equals(callback.onCall(item)) ? tail : head).add(item);
        }
        // The list is cleared and refilled in place, so it must be mutable; e.g. [1, 2, 3, 4] with
        // even numbers accepted becomes [1, 3, 2, 4].
        list.clear();
        list.addAll(head);
        list.addAll(tail);
    }
}
