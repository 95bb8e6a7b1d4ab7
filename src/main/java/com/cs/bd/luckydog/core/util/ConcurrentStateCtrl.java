package com.cs.bd.luckydog.core.util;

/**
 * StateCtrl whose state cache may be used from several threads.
 */
public class ConcurrentStateCtrl<T extends StateCtrl.State> extends StateCtrl<T> {

    @Override
    protected InstanceCache<T, Void> createCache() {
        return new InstanceCache<>(true);
    }
}
