/*
 * Partial IHolder that keeps the item view and a position set from outside; getAdapterPosition
 * returns that stored value, and getView casts the view to whatever type the caller expects.
 */
package com.cs.bd.luckydog.core.widget.adapter;

import android.view.View;

abstract class AbsViewHolder implements IHolder {

    private final View view;
    private int position;

    public AbsViewHolder(View v) {
        this.view = v;
    }

    @Override
    public final <T extends View> T getView() {
        return (T) view;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    @Override
    public final int getAdapterPosition() {
        return getPosition();
    }
}
