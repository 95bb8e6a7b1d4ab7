/*
 * Callback base whose static helpers invoke a callback that may be null.
 */
package com.cs.bd.luckydog.core.util;

import android.support.annotation.Nullable;

/**
 * 回调
 */
public abstract class SimpleCallback<T> implements Callback<T> {

    public static <T> void call(@Nullable Callback<T> callback) {
        // Passes null as the value, for callbacks that only signal that something happened.
        call(callback, null);
    }

    /**
     * A null callback is ignored.
     */
    public static <T> void call(@Nullable Callback<T> callback, T label) {
        if (callback != null) {
            callback.onCall(label);
        }
    }
}
