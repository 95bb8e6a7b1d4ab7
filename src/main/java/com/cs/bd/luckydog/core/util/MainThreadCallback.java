/*
 * A Callback that always delivers its result on the Android main thread: it runs inline when it is
 * already there, and otherwise posts through CustomThreadExecutorProxy. The optional target
 * callback receives the result first, then the subclass hook onCallOnMainThread.
 */
package com.cs.bd.luckydog.core.util;

import android.os.Looper;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;

public abstract class MainThreadCallback<Result> implements Callback<Result> {

    /**
     * Optional. The no-argument constructor leaves it null.
     */
    private final Callback<Result> target;

    public MainThreadCallback() {
        this(null);
    }

    public MainThreadCallback(Callback<Result> target) {
        this.target = target;
    }

    @Override
    public final void onCall(final Result result) {
        // myLooper is null on threads without a looper, so those always take the posting path.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            SimpleCallback.call(target, result);
            onCallOnMainThread(result);
        } else {
            CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SimpleCallback.call(target, result);
                    onCallOnMainThread(result);
                }
            });
        }
    }

    public abstract void onCallOnMainThread(Result result);
}
