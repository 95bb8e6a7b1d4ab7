/*
 * Strategy that builds each view holder by inflating one fixed layout; canHandle stays abstract,
 * and binding and page opening default to doing nothing.
 */
package com.cs.bd.luckydog.core.widget.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("WeakerAccess")
public abstract class SimpleRecyclerStrategy<T> extends StrategyRecyclerAdapter.AbsStrategy<T> {

    private final int layoutId;

    public SimpleRecyclerStrategy(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public SimpleRecyclerViewHolder createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view itself; parent still
        // supplies the layout params.
        View view = inflater.inflate(layoutId, parent, false);
        SimpleRecyclerViewHolder holder = new SimpleRecyclerViewHolder(view);
        // Hook for one-time setup of each new holder, run before the holder is returned for
        // binding.
        onViewHolderCreated(holder);
        return holder;
    }

    protected void onViewHolderCreated(SimpleRecyclerViewHolder holder) {
    }

    @Override
    public void bindData(SimpleRecyclerViewHolder holder, T data, int position) {

    }

    @Override
    public void openPage(View view, int position, T data) {

    }
}
