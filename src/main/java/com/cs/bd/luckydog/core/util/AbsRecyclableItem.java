package com.cs.bd.luckydog.core.util;

/**
 * An item that an InstancePool hands out and takes back through recycle().
 */
public abstract class AbsRecyclableItem {

    /** Set by the pool that created this item. */
    InstancePool mPool;

    /**
     * Returns this item to its pool, which clears it first. Without a pool it does nothing.
     */
    @SuppressWarnings("unchecked")
    public void recycle() {
        if (mPool != null) {
            mPool.recycle(this);
        }
    }

    /**
     * Resets the item before it goes back into the pool.
     */
    protected abstract void clear();
}
