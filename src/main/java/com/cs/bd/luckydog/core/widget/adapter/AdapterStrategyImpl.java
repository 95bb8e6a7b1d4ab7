/*
 * Strategy with do-nothing defaults, so subclasses override only what they need. Because canHandle
 * returns false, findItemViewType never picks it, and a subclass that does handle items must also
 * override createViewHolder, which returns null here.
 */
package com.cs.bd.luckydog.core.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AdapterStrategyImpl<T> extends StrategyRecyclerAdapter.AbsStrategy<T> {
    @Override
    public SimpleRecyclerViewHolder createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindData(SimpleRecyclerViewHolder holder, T data, int position) {

    }

    @Override
    public void openPage(View view, int position, T data) {

    }

    @Override
    public boolean canHandle(Object data) {
        return false;
    }
}
