/*
 * Abstract base whose static helpers invoke a ParamsCallback only when it is non-null.
 */
package com.cs.bd.luckydog.core.util;

import android.support.annotation.Nullable;

/**
 * 回调一个对象，附带另一个参数
 */
public abstract class SimpleParamsCallback<T, P> implements ParamsCallback<T, P> {

    public static <T, P> void call(@Nullable ParamsCallback<T, P> callback) {
        // Both arguments are passed as null, so the callback must accept a null label and null
        // params.
        call(callback, null, null);
    }

    public static <T, P> void call(@Nullable ParamsCallback<T, P> callback, T label, P params) {
        if (callback != null) {
            callback.onCall(label, params);
        }
    }
}
