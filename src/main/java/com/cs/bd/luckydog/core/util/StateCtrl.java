/*
 * A state machine in which each state is an instance of a State subclass, fetched by class from an
 * InstanceCache. The cache's init callback binds each state it initializes to this controller,
 * which lets states trigger their own transitions. start must run exactly once to enter the first
 * state. After that, moveTo stops the current state, records the previous and next classes, and
 * starts the target state.
 */
package com.cs.bd.luckydog.core.util;

import android.support.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 状态切换控制器
 */
public class StateCtrl<T extends StateCtrl.State> {

    private final InstanceCache<T, Void> cache;

    /**
     * Null until start runs; it is volatile so that threads calling getCurrent see the latest
     * assignment.
     */
    protected volatile T cur;

    public StateCtrl() {
        this((Callback<T>) null);
    }

    public StateCtrl(@Nullable final Callback<T> initCallback) {
        cache = createCache();
        cache.setInitCallback(new Callback<T>() {
            @Override
            public void onCall(T object) {
                // ctrl is bound before initState and the user callback run, so both can already
                // call moveTo on the state.
                object.ctrl = StateCtrl.this;
                initState(object);
                if (initCallback != null) {
                    initCallback.onCall(object);
                }
            }
        });
    }

    /**
     * The states come from the given constructor; each is bound to this controller as above.
     */
    public StateCtrl(@Nullable ResultCallback<Class<? extends T>, T> constructor) {
        // Delegates first so that the binding init callback is installed, then gives the cache the
        // supplied constructor.
        this((Callback<T>) null);
        cache.setConstructor(constructor);
    }

    /**
     * Subclass hook, run for each state the cache initializes, after ctrl is set and before the
     * optional init callback.
     */
    protected void initState(T object) {
    }

    /**
     * Overridable, but it is called from the constructor, so a subclass override runs before that
     * subclass's own fields are initialized.
     */
    protected InstanceCache<T, Void> createCache() {
        return new InstanceCache<>(false);
    }

    public T getCurrent() {
        return cur;
    }

    public <E extends T> E start(Class<E> state) {
        return start(state, null);
    }

    public <E extends T> E start(Class<E> state, @Nullable Object params) {
        // Once a state is current, only moveTo may change it.
        if (cur != null) {
            throw new IllegalStateException("method start() could only be called once");
        }
        // prevState = null
        cur = cache.get(state);
        cur.onStart(params);
        return (E) cur;
    }

    public <E extends T> E moveTo(Class<E> state) {
        return moveTo(state, null);
    }

    public <E extends T> E moveTo(Class<E> state, @Nullable Object params) {
        // Requires that start has run; while cur is null this line throws.
        Class prevState = cur.getClass();
        // nextState is set before onStop so the stopping state can see the target class.
        cur.nextState = state;
        cur.onStop();
        // 为啥 prevState 要保留到这里才赋值?
        // 因为 onStop() 还是 prevState
        cur = cache.get(state);
        cur.prevState = prevState;
        // Cleared because the cache may return an instance that still holds nextState from an
        // earlier stop, for example when going A to B to A.
        cur.nextState = null;
        cur.onStart(params);
        return (E) cur;
    }

    public static abstract class State {
        protected StateCtrl ctrl;
        protected volatile Class prevState;
        protected volatile Class nextState;

        protected void moveTo(Class state) {
            ctrl.moveTo(state);
        }

        protected void moveTo(Class state, @Nullable Object params) {
            ctrl.moveTo(state, params);
        }

        public Class getPrevState() {
            return prevState;
        }

        public Class getNextState() {
            return nextState;
        }

        public void onStart(@Nullable Object params) {
        }

        public void onStop() {
        }
    }

    public static abstract class CountState extends State {

        /**
         * The counter belongs to each instance, so it counts starts of this object only.
         */
        private final AtomicInteger count = new AtomicInteger();

        /**
         * Equals the number of onStart calls on this instance, for example 2 after entering it
         * twice when the cache returns the same object.
         */
        public int getStartStamp() {
            return count.get();
        }

        @Override
        public void onStart(@Nullable Object params) {
            super.onStart(params);
            // The count is incremented after super.onStart, so subclass code that runs before
            // calling super sees the old count.
            count.incrementAndGet();
        }
    }

}
