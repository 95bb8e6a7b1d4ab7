/*
 * A unit of work defined by exec, plus adapters that wrap this instance for different callers: a
 * caching wrapper, an async task on a shared thread pool, a requester builder, a Runnable, a
 * Callable and a FutureTask. Every adapter calls back into this same exec, so state kept by a
 * subclass is shared across them.
 */
package com.cs.bd.luckydog.core.util.task;

import android.annotation.SuppressLint;

import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.ResultCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

@SuppressWarnings("unused")
public abstract class Task<Param, Result>  {

    public static final String TAG = "Task";

    /**
     * One cached pool for every task() call across all Task instances; threads are created on
     * demand and reused.
     */
    private static final Executor EXECUTOR_SERVICE = Executors.newCachedThreadPool();

    public abstract Result exec(Param param) throws Exception;

    public CacheableTask<Param, Result> cache(ResultCallback<Result, Boolean> cacheIf) {
        return new CacheableTask<Param, Result>(this, cacheIf);
    }

    @SuppressLint("StaticFieldLeak")
    public BaseAsyncTask<Param, Result> task() {
        // Each call builds a new async task running exec on the shared pool.
        return new BaseAsyncTask<Param, Result>(EXECUTOR_SERVICE) {

            @Override
            protected Result doInBack(Param param) throws Throwable {
                return Task.this.exec(param);
            }
        };
    }

    public TaskRequester.Builder<Result> requester() {
        return new TaskRequester.Builder<Result>(this);
    }

    public Runnable runnable(final Param param) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    Task.this.exec(param);
                } catch (Exception e) {
                    // Exceptions are only logged and the result is discarded; errors that are not
                    // exceptions still propagate.
                    LogUtils.d(TAG, "runnable-> ", e);
                }
            }
        };
    }

    public Callable<Result> callable(final Param param) {
        return new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                return Task.this.exec(param);
            }
        };
    }

    /**
     * The future is not started; the caller must run it or submit it to an executor.
     */
    public RunnableFuture<Result> future(Param param) {
        return new FutureTask<Result>(callable(param));
    }

}
