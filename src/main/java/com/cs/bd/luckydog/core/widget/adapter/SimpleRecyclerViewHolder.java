/*
 * Wraps an item view and adds look-ups with unchecked casts, a free tag, and two flags that
 * default to true. SimpleRecyclerAdapter reads isNeedClick once, when it creates the holder, to
 * decide whether the item view gets a click listener; the long-click flag is only stored.
 */
package com.cs.bd.luckydog.core.widget.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder with generic view look-ups, a tag, and flags that tell its adapter whether the item
 * takes clicks.
 */
public class SimpleRecyclerViewHolder extends RecyclerView.ViewHolder {

    private Object mTag;
    private boolean mNeedClick = true;
    private boolean mNeedLongClick = true;

    public SimpleRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException at
     * the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView() {
        return (T) itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getViewById(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public boolean isNeedClick() {
        return mNeedClick;
    }

    public void setNeedClick(boolean needClick) {
        mNeedClick = needClick;
    }

    public void setNeedLongClick(boolean needLongClick) {
        mNeedLongClick = needLongClick;
    }
}
