/*
 * Wraps another Task and keeps its first non-null result that the cacheIf callback approves with
 * TRUE. Later exec calls return that result without running the task, whatever params they pass,
 * until clear.
 */
package com.cs.bd.luckydog.core.util.task;

import com.cs.bd.luckydog.core.util.ResultCallback;

public class CacheableTask<Params, Result> extends Task<Params, Result> {

    private final Task<Params, Result> task;
    private final ResultCallback<Result, Boolean> mCacheIf;
    /**
     * Volatile so the unlocked read in exec sees a result published by another thread.
     */
    private volatile Result result;

    public CacheableTask(Task<Params, Result> task, ResultCallback<Result, Boolean> cacheIf) {
        this.task = task;
        this.mCacheIf = cacheIf;
    }


    synchronized public void clear() {
        result = null;
    }

    @Override
    public Result exec(Params params) throws Exception {
        Result tmp = result;
        if(tmp == null) {
            synchronized (this) {
                tmp = result;
                if(tmp == null) {
                    tmp = task.exec(params);
                    // A null or false answer from cacheIf leaves nothing cached, so the next exec
                    // runs the task again.
                    result = (tmp == null  || !Boolean.TRUE.equals(mCacheIf.onCall(tmp))) ? null : tmp;
                }
            }
        }
        return tmp;
    }

}
