/*
 * Base for one item type in a FlexibleAdapter: subclasses create a holder, bind an Item to it and
 * declare through canHandle which items they take. onAttach stores the adapter, and getContext
 * reads through it, so getContext needs onAttach to have run first.
 */
package com.cs.bd.luckydog.core.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class AbsItemType<Item> {

    private FlexibleAdapter adapter;

    protected void onAttach(FlexibleAdapter adapter) {
        this.adapter = adapter;
    }

    public FlexibleAdapter getAdapter() {
        return adapter;
    }

    public Context getContext() {
        return adapter.getContext();
    }

    @NonNull
    public abstract SimpleViewHolder createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent);

    public abstract void bindViewData(SimpleViewHolder holder, int position, Item item);

    /**
     * 用来确定 Item 是否由此 ItemType 处理
     */
    public abstract boolean canHandle(Object item);
}
