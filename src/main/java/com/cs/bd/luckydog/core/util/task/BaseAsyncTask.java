/*
 * Base for CoreTask subclasses without progress values, with an optional executor and optional
 * registration for clearing.
 */
package com.cs.bd.luckydog.core.util.task;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.util.IClearable;
import com.cs.bd.luckydog.core.util.IClearableHolder;

import java.util.concurrent.Executor;

public abstract class BaseAsyncTask<Param, Result> extends CoreTask<Param, Void, Result> implements IClearable {


    public BaseAsyncTask() {
        this(null);
    }

    public BaseAsyncTask(@Nullable Executor executor) {
        // A null executor leaves CoreTask's own executor setting untouched.
        if(executor != null) {
            setExecutor(executor);
        }
    }

    /**
     * Hands this task to the holder for later clearing; returns this for chaining.
     */
    public BaseAsyncTask<Param, Result> autoClear(IClearableHolder lifeCycle) {
        if(lifeCycle != null) {
            lifeCycle.pendClear(this);
        }
        return this;
    }
}
