/*
 * Abstract base whose static helpers invoke a ParamsResultCallback only when it is non-null and
 * return its result.
 */
package com.cs.bd.luckydog.core.util;

import android.support.annotation.Nullable;

/**
 * 回调带参数的带返回值
 */
public abstract class SimpleParamsResultCallback<T, P, R> implements ParamsResultCallback<T, P, R> {

    public static <T, P, R> R call(@Nullable ParamsResultCallback<T, P, R> callback) {
        return call(callback, null, null);
    }

    public static <T, P, R> R call(@Nullable ParamsResultCallback<T, P, R> callback, T label, P params) {
        if (callback != null) {
            return callback.onCall(label, params);
        }
        // When the callback is null the result is null, which callers cannot tell apart from a
        // callback that itself returned null.
        return null;
    }
}
