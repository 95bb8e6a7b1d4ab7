package com.cs.bd.luckydog.core.util.task;

import android.support.annotation.Nullable;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.widget.ITaskIndicator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Runs doInBack on an executor, in the manner of AsyncTask: onStart and the indicators' show on
 * the main thread, then doInBack and onPrepareResult on the worker, then onSuccess or onFailure
 * and onDone on the main thread, after which the task clears itself. exec never waits for the
 * main thread, so it may be called from any thread.
 */
public abstract class CoreTask<Param, Progress, Result> {

    public static final String TAG = "CoreTask";

    private static final Executor DEFAULT_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            CustomThreadExecutorProxy.getInstance().execute(command);
        }
    };

    private final List<OnTaskListener<Result>> mListeners = new CopyOnWriteArrayList<>();

    private final List<ITaskIndicator> mIndicators = new CopyOnWriteArrayList<>();

    private volatile Executor mExecutor = DEFAULT_EXECUTOR;

    private volatile boolean mCleared;

    protected abstract Result doInBack(Param param) throws Throwable;

    public CoreTask<Param, Progress, Result> setExecutor(Executor executor) {
        mExecutor = executor;
        return this;
    }

    public CoreTask<Param, Progress, Result> addListener(@Nullable OnTaskListener<Result> listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
        return this;
    }

    /**
     * Shown when the task starts, hidden when it ends or is cleared. Null is ignored.
     */
    public CoreTask<Param, Progress, Result> addIndicator(@Nullable ITaskIndicator indicator) {
        if (indicator != null) {
            mIndicators.add(indicator);
        }
        return this;
    }

    public void exec() {
        exec(null);
    }

    public void exec(final Param param) {
        // Posted before the work is queued, so onStart always runs before the results arrive.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mCleared) {
                    return;
                }
                for (ITaskIndicator indicator : mIndicators) {
                    indicator.show();
                }
                for (OnTaskListener<Result> listener : mListeners) {
                    listener.onStart();
                }
            }
        });
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mCleared) {
                    return;
                }
                Result result = null;
                Throwable error = null;
                try {
                    result = doInBack(param);
                    for (OnTaskListener<Result> listener : mListeners) {
                        listener.onPrepareResult(result);
                    }
                } catch (Throwable e) {
                    LogUtils.d(TAG, "doInBack: ", e);
                    error = e;
                }
                final Result finalResult = result;
                final Throwable finalError = error;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        finish(finalResult, finalError);
                    }
                });
            }
        });
    }

    private void finish(Result result, @Nullable Throwable error) {
        if (mCleared) {
            return;
        }
        hideIndicators();
        for (OnTaskListener<Result> listener : mListeners) {
            if (error == null) {
                listener.onSuccess(result);
            } else {
                listener.onFailure(error);
            }
        }
        for (OnTaskListener<Result> listener : mListeners) {
            listener.onDone();
        }
        clear();
    }

    /**
     * Cancels the task: work not yet started is skipped, a running result is dropped, listeners
     * are no longer called and the indicators are hidden.
     */
    public void clear() {
        mCleared = true;
        mListeners.clear();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                hideIndicators();
            }
        });
    }

    private void hideIndicators() {
        for (ITaskIndicator indicator : mIndicators) {
            indicator.hide();
        }
        mIndicators.clear();
    }

    private static void runOnMain(Runnable runnable) {
        CustomThreadExecutorProxy.getInstance().runOnMainThread(runnable);
    }

    public interface OnTaskListener<Result> {
        /** Main thread, before the work starts. */
        void onStart();

        /** Worker thread, right after a successful doInBack. */
        void onPrepareResult(Result result);

        /** Main thread. */
        void onSuccess(Result result);

        /** Main thread; doInBack's (or onPrepareResult's) error. */
        void onFailure(@Nullable Throwable e);

        /** Main thread, after onSuccess or onFailure. */
        void onDone();
    }

    public interface OnTaskProgressListener<Progress, Result> extends OnTaskListener<Result> {
        void onUpdateProgress(Progress progress);
    }
}
