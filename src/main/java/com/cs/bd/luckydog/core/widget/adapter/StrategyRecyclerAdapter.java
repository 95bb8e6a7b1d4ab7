/*
 * Recycler adapter for mixed items, where each item's view type is the index of the first strategy
 * in mStrategies whose canHandle accepts it. Holder creation, binding and item clicks all go to
 * the strategy at that index, each followed by an optional subclass hook. Strategies are set once
 * through setStrategies, which also attaches each one to this adapter. Clicks closer together than
 * CLICK_INTERVAL milliseconds are dropped.
 */
package com.cs.bd.luckydog.core.widget.adapter;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.luckydog.core.util.DataUtil;

import java.util.List;

/**
 * @see AbsStrategy
 */
@SuppressWarnings({"WeakerAccess", "unchecked"})
public abstract class StrategyRecyclerAdapter extends SimpleRecyclerAdapter<Object> {

    private static final long CLICK_INTERVAL = 200;

    // List order decides which strategy wins when several accept an item, and the indexes act as
    // view types.
    private List<? extends AbsStrategy> mStrategies;

    private long mLastClickTime;

    public StrategyRecyclerAdapter() {
    }

    public StrategyRecyclerAdapter setStrategies(List<? extends AbsStrategy> strategies) {
        // Rejects an empty list and any second call, so strategies can be set only once.
        if (DataUtil.isEmpty(strategies) || !DataUtil.isEmpty(mStrategies)) {
            throw new IllegalStateException();
        }
        mStrategies = strategies;
        for (AbsStrategy strategy : mStrategies) {
            strategy.onAttach(this);
        }
        return this;
    }

    public int findItemViewType(Object item) {
        final int len = mStrategies.size();
        // First match wins: with strategies [A, B] both accepting an item, the type is 0; with no
        // match the result is -1.
        for (int i = 0; i < len; i++) {
            if (mStrategies.get(i).canHandle(item)) {
                return i;
            }
        }
        return -1;
    }

    public AbsStrategy getTypeStrategy(int type) {
        return mStrategies.get(type);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        int typeIndex = findItemViewType(item);
        if (typeIndex < 0) {
            // Unhandled items fail here instead of reaching mStrategies.get(-1).
            throw new IllegalStateException("没有可以处理的item策略" + item);
        }
        return typeIndex;
    }

    @NonNull
    @Override
    protected SimpleRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return mStrategies.get(viewType).createViewHolder(getContext(), inflater, parent);
    }

    @Override
    protected void bindViewData(SimpleRecyclerViewHolder holder, int position, Object data, int viewType) {
        AbsStrategy strategy = mStrategies.get(viewType);
        strategy.bindData(holder, data, position);
        onStrategyBindData(strategy, data, position);
    }

    protected void onStrategyBindData(AbsStrategy strategy, Object data, int position) {
    }

    @Override
    @CallSuper
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Recomputes the strategy index, which throws if no strategy handles the item.
        int index = getItemViewType(position);
        // mLastClickTime starts at zero, so the first click passes. After a handled click at 1000
        // ms, a click at 1150 is dropped because it is not above 1200, and one at 1201 opens the
        // page. Dropped clicks leave mLastClickTime unchanged.
        long currentTimeMillis = System.currentTimeMillis();
        // 忽略间隔过短的重复点击
        if (currentTimeMillis > mLastClickTime + CLICK_INTERVAL) {
            AbsStrategy strategy = mStrategies.get(index);
            Object item = getItem(position);
            strategy.openPage(view, position, item);
            onStrategyOpenPage(strategy, view, position, item);
            mLastClickTime = currentTimeMillis;
        }
    }

    protected void onStrategyOpenPage(AbsStrategy strategy, View view, int position, Object data) {
    }

    // Per-type behaviour. setStrategies calls onAttach, and getContext goes through the stored
    // adapter, so getContext works only after attaching.
    public static abstract class AbsStrategy<T> {

        private StrategyRecyclerAdapter mAdapter;

        public StrategyRecyclerAdapter getAdapter() {
            return mAdapter;
        }

        public void onAttach(StrategyRecyclerAdapter adapter) {
            mAdapter = adapter;
        }

        public Context getContext() {
            return mAdapter.getContext();
        }

        public abstract SimpleRecyclerViewHolder createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent);

        public abstract void bindData(SimpleRecyclerViewHolder holder, T data, int position);

        public abstract void openPage(View view, int position, T data);

        public abstract boolean canHandle(Object data);
    }
}
