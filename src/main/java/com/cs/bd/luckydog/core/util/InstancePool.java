/*
 * Keeps recyclable items for reuse. obtain returns a pooled item when one is available, otherwise
 * it builds a new one through the constructor callback. Each new item gets its mPool
 * back-reference set to this pool, and recycle, which is package-private, is the path by which an
 * item returns to the pool. recycle clears the item and adds it only if it is not already pooled.
 */
package com.cs.bd.luckydog.core.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InstancePool<Type extends AbsRecyclableItem> {

    private static final int DEF_INITIAL_CAPACITY = 10;

    private final List<Type> mPool;

    private final ResultCallback<Void, Type> mConstructor;

    public InstancePool(@NonNull final Class<? extends Type> clazz) {
        this(new ResultCallback<Void, Type>() {
            @Override
            public Type onCall(final Void aVoid) {
                try {
                    // Needs an accessible no-arg constructor. A failure becomes an
                    // IllegalStateException that carries only the class in its message and not the
                    // cause.
                    return clazz.newInstance();

                } catch (Exception e) {
                    throw new IllegalStateException("fail to create instance of " + clazz
                            + " by reflect");
                }
            }
        });
    }

    public InstancePool(@NonNull final ResultCallback<Void, Type> constructor) {
        this(constructor, 0);
    }

    public InstancePool(@NonNull final ResultCallback<Void, Type> constructor, int initialCapacity) {
        mConstructor = constructor;
        // A capacity of 10 or more presizes an ArrayList, while anything smaller, including the
        // default 0, uses a LinkedList, where the remove(0) in obtain is cheap.
        mPool = initialCapacity >= DEF_INITIAL_CAPACITY ? new ArrayList<Type>(initialCapacity) : new LinkedList<Type>();
    }

    @NonNull
    public Type obtain() {
        // Takes from the head, so items come back out in the order they were recycled.
        return mPool.size() != 0 ? mPool.remove(0) : createItem();
    }

    private Type createItem() {
        final Type item = mConstructor.onCall(null);
        // Items made here point back to this pool. Items from another pool still carry that pool's
        // reference.
        item.mPool = this;

        return item;
    }

    /*package*/ void recycle(Type item) {
        // contains is a linear scan by equals. It keeps a double recycle from putting the same
        // item in the pool twice, where obtain could then hand it to two callers.
        if (!mPool.contains(item)) {
            item.clear();
            mPool.add(item);
        }
    }
}
