/*
 * Abstract base whose static helpers invoke a ResultCallback only when it is non-null and return
 * its result.
 */
package com.cs.bd.luckydog.core.util;

import android.support.annotation.Nullable;

/**
 * 回调带返回值
 */
public abstract class SimpleResultCallback<T, R> implements ResultCallback<T, R> {

    public static <T, R> R call(@Nullable ResultCallback<T, R> callback) {
        return call(callback, null);
    }

    public static <T, R> R call(@Nullable ResultCallback<T, R> callback, T label) {
        if (callback != null) {
            return callback.onCall(label);
        }
        // When no callback is given the result is null, the same as from a callback that returned
        // null.
        return null;
    }

}
