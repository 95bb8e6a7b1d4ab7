/*
 * Working replacement of the commerce utility library's thread helper: a Handler on the main
 * looper and a shared thread pool. Only the members this SDK calls.
 */
package com.cs.bd.commerce.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomThreadExecutorProxy {

    private static volatile CustomThreadExecutorProxy sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService mPool = Executors.newCachedThreadPool();

    public static CustomThreadExecutorProxy getInstance() {
        if (sInstance == null) {
            synchronized (CustomThreadExecutorProxy.class) {
                if (sInstance == null) {
                    sInstance = new CustomThreadExecutorProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs inline when already on the main thread, otherwise posts to it.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    public void execute(Runnable runnable) {
        mPool.execute(runnable);
    }

    public void runOnAsyncThread(Runnable runnable) {
        mPool.execute(runnable);
    }
}
