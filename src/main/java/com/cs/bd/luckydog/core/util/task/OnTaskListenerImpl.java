/*
 * Empty CoreTask.OnTaskListener callbacks, so a listener overrides only the steps it needs.
 */
package com.cs.bd.luckydog.core.util.task;

import android.support.annotation.Nullable;

public abstract class OnTaskListenerImpl<Result> implements CoreTask.OnTaskListener<Result> {

    @Override
    public void onStart() {
    }

    /**
     * Called on the worker thread; throwing here makes CoreTask report onFailure instead of
     * onSuccess.
     */
    @Override
    public void onPrepareResult(Result result) {
    }

    @Override
    public void onSuccess(Result result) {
    }

    @Override
    public void onFailure(@Nullable Throwable e) {
    }

    @Override
    public void onDone() {
    }
}
