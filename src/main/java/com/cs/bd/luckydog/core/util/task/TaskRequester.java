/*
 * Caches the result of one asynchronous Task behind a three-state machine: idle, loading and
 * loaded. getOrLoad answers at once through the callback when a result is cached. Otherwise the
 * current state's load either starts a task (idle moves to loading, whose onStart calls launch) or
 * queues the callback behind the task already running. Task listener events take the requester's
 * monitor before reaching the current state, so state changes made from task callbacks are
 * serialized with the synchronized public methods. A cached result stays until consume clears it;
 * only then can a later getOrLoad load again.
 */
package com.cs.bd.luckydog.core.util.task;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.util.ConcurrentStateCtrl;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.StateCtrl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskRequester<T> extends ConcurrentStateCtrl<TaskRequester.State> {

    private final Task<?, T> mTask;

    private final String mTag;

    private TaskRequester(String tag, Task<?, T> action) {
        mTag = tag;
        mTask = action;
        // The tag and task are assigned before start(...), so anything the starting state does can
        // already use them.
        start(IdleState.class);
    }

    @Override
    protected void initState(TaskRequester.State state) {
        super.initState(state);
        // With tag "Coupon", the loading state logs as "Coupon_LoadingState"; a null or empty tag
        // leaves the state's own tag unchanged.
        if (!TextUtils.isEmpty(mTag)) {
            state.mTag = mTag + "_" + state.mTag;
        }
    }

    /**
     * Builds a new task from mTask on each call and lets prepare configure it before listeners are
     * added and it runs. The task is returned so LoadingState can later tell its own task's events
     * from those of older tasks.
     */
    BaseAsyncTask<?, T> launch(@Nullable Callback prepare) {
        BaseAsyncTask<?, T> task = mTask.task();
        if (prepare != null) {
            prepare.prepare(task);
        }
        task.addListener(new OnTaskListenerImpl<T>() {
            @Override
            public void onStart() {
                super.onStart();
                LogUtils.d(mTag, "onStart: 发起请求");
            }

            @Override
            public void onSuccess(T t) {
                super.onSuccess(t);
                LogUtils.d(mTag, "onSuccess: 请求成功");
                // Same lock as the synchronized public methods, so events from the task cannot
                // interleave with getOrLoad or consume.
                synchronized (TaskRequester.this) {
                    // The event goes to whichever state is current when the task finishes, which
                    // may no longer be the state that launched it; LoadingState checks task
                    // identity for this reason.
                    cur.onSuccess(task, t);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                LogUtils.d(mTag, "onSuccess: 请求失败：", e);
                synchronized (TaskRequester.this) {
                    cur.onFailure(task, e);
                }
            }
        }).exec();
        return task;
    }

    /**
     * With a cached result the callback is told right away on the caller's thread and nothing
     * loads; a null callback then gets nothing.
     */
    public synchronized void getOrLoad(@Nullable Callback<T> prepare) {
        T result = get();
        if (result != null) {
            if (prepare != null) {
                prepare.onDone(this);
            }
        } else {
            // Idle starts a load, loading queues the callback, and any other state uses the
            // default, which calls onDone at once.
            cur.load(prepare);
        }
    }

    public synchronized T get() {
        return (T) cur.get();
    }

    /**
     * Returns true when the current state dropped its cached value, or when there was nothing to
     * drop and result is null.
     */
    public synchronized boolean consume(@Nullable T result) {
        return cur.consume(result);
    }

    public synchronized boolean isLoading() {
        return cur instanceof LoadingState;
    }

    public static class Builder<T> {

        final Task<?, T> mTask;

        String tag;

        public Builder(Task<?, T> task) {
            mTask = task;
        }

        public TaskRequester<T> build() {
            return new TaskRequester<>(tag, mTask);
        }

        public Builder<T> setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }

    /**
     * prepare runs only for the call that actually starts a task; callbacks queued behind a
     * running task get only onDone. onDone follows success, failure and a forced consume alike, so
     * the callee tells them apart through get(), which is null unless a result was stored.
     */
    public static abstract class Callback<T> {

        public abstract void prepare(BaseAsyncTask<Void, T> task);

        public abstract void onDone(TaskRequester<T> ctrl);
    }

    //定义状态
    //=== 空闲状态 ====
    public static class IdleState extends State {

        public static final String TAG = "IdleState";

        public IdleState() {
            super(TAG);
        }

        @Override
        void load(Callback prepare) {
            // The callback becomes the start parameter of LoadingState, which passes it to launch.
            moveTo(LoadingState.class, prepare);
        }

        @Override
        boolean consume(Object result) {
            // Nothing is cached here, so a forced clear (null) counts as done and any concrete
            // value cannot match.
            return result == null;
        }
    }

    //===加载中状态===
    public static class LoadingState extends State {

        public static final String TAG = "LoadingState";

        /**
         * Callbacks waiting for the running task, in the order they asked.
         */
        private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

        /**
         * The task this state launched; events from any other task are ignored.
         */
        private volatile BaseAsyncTask mTask;

        public LoadingState() {
            super(TAG);
        }

        @Override
        public void onStart(@Nullable Object params) {
            super.onStart(params);
            Callback prepare = (Callback) params;
            if (prepare != null) {
                // Added before launch so the starting callback is notified together with the
                // queued ones.
                callbacks.add(prepare);
            }
            mTask = getCtrl().launch(prepare);
            LogUtils.d(mTag, "onStart: 发起请求，task=", mTask);
        }

        @Override
        boolean consume(Object result) {
            boolean consumed = false;
            if (result == null) {
                // The running task is not cancelled. Its later result reaches another state and is
                // dropped by the identity check or the default handler. The queued callbacks are
                // told now, and see get() == null, as after a failure.
                moveTo(IdleState.class);
                consumed = true;
                // The list is copied and cleared before any callback runs, so the callbacks are
                // called from that snapshot.
                List<Callback> waiting = new ArrayList<>(callbacks);
                callbacks.clear();
                for (Callback call : waiting) {
                    call.onDone(getCtrl());
                }
            }
            return consumed;
        }

        @Override
        void load(Callback prepare) {
            //需要做一个队列，按次序回调
            if (prepare != null) {
                callbacks.add(prepare);
            }
        }

        @Override
        void onSuccess(BaseAsyncTask task, Object result) {
            super.onSuccess(task, result);
            if (task != mTask) {
                LogUtils.d(mTag, "onSuccess: 当前回调task", task, "并非本次状态", mTask, "所发起，忽略");
                return;
            }
            // A null result goes to idle because LoadedState throws on a null start parameter.
            if (result != null) {
                moveTo(LoadedState.class, result);
            } else {
                //结果居然是没有，这里会导致无数据缓存
                LogUtils.e(mTag, "onSuccess: 请求成功但结果为空，无法缓存！");
                moveTo(IdleState.class);
            }
            //回调并且清空
            int len = DataUtil.getSize(callbacks);
            for (int i = 0; i < len; i++) {
                Callback call = DataUtil.get(callbacks, i);
                if (call != null) {
                    call.onDone(getCtrl());
                }
            }
            callbacks.clear();
        }

        @Override
        void onFailure(BaseAsyncTask task, Throwable e) {
            super.onFailure(task, e);
            if (task != mTask) {
                LogUtils.d(mTag, "onSuccess: 当前回调task", task, "并非本次状态", mTask, "所发起，忽略");
                return;
            }
            // On failure nothing is cached, so the waiting callbacks find get() returning null.
            moveTo(IdleState.class);
            //回调并且清空
            int len = DataUtil.getSize(callbacks);
            for (int i = 0; i < len; i++) {
                Callback call = DataUtil.get(callbacks, i);
                if (call != null) {
                    call.onDone(getCtrl());
                }
            }
            callbacks.clear();
        }
    }

    //===加载完毕状态===
    public static class LoadedState extends State {

        public static final String TAG = "LoadedState";

        private Object result;

        public LoadedState() {
            super(TAG);
        }

        @Override
        public void onStart(@Nullable Object params) {
            super.onStart(params);
            // A loaded state without a value is rejected; LoadingState never moves here with null.
            if (params == null) {
                throw new IllegalStateException();
            }
            this.result = params;
        }

        @Override
        Object get() {
            return result;
        }

        @Override
        public boolean consume(Object result) {
            boolean consumed = false;
            if (result == null) {
                LogUtils.d(mTag, "consume: 强制消耗缓存数据");
                moveTo(IdleState.class);
                consumed = true;
            } else if (result.equals(this.result)) {
                LogUtils.d(mTag, "consume: 成功消耗掉数据：" + result);
                moveTo(IdleState.class);
                consumed = true;
            }
            return consumed;
        }
    }

    public static abstract class State extends StateCtrl.State {

        protected String mTag;

        TaskRequester getCtrl() {
            return (TaskRequester) ctrl;
        }

        public State(String tag) {
            mTag = tag;
        }

        @Override
        public void onStart(@Nullable Object params) {
            super.onStart(params);
            LogUtils.d(mTag, "onStart: ");
        }

        //默认
        void load(Callback prepare) {
            if (prepare != null) {
                prepare.onDone(getCtrl());
            }
        }

        Object get() {
            return null;
        }

        void onSuccess(BaseAsyncTask task, Object result) {
            LogUtils.d(mTag, "onSuccess: ");
        }

        void onFailure(BaseAsyncTask task, Throwable e) {
            LogUtils.d(mTag, "onFailure: ");
        }

        abstract boolean consume(Object result);
    }
}
