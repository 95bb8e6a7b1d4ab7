/*
 * Adds a gap of the divider's size after every RecyclerView item and paints the drawable in it:
 * below the item for VERTICAL, to the right for any other orientation value. getItemOffsets
 * reserves the space. onDraw, which runs before the items are drawn, places the drawable just past
 * each visible child's margin.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider drawn after each item: below it for {@link #VERTICAL}, to its right for
 * {@link #HORIZONTAL}. One of each makes grid lines.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Any value other than VERTICAL behaves as HORIZONTAL.
     */
    private final int mOrientation;
    private final Drawable mDivider;
    /**
     * This one size is both the space reserved in getItemOffsets and the thickness drawn in
     * onDraw.
     */
    private final int mSize;

    public RecycleViewDivider(Context context, int orientation, @DrawableRes int drawableId) {
        mOrientation = orientation;
        mDivider = context.getResources().getDrawable(drawableId);
        // A drawable without its own size gives a 1px line.
        int size = orientation == VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        mSize = Math.max(1, size);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL) {
            // Every item, the last one included, gets the bottom gap.
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                // The line is extended right by mSize so that, with a horizontal divider beside
                // it, the two lines also fill the corner where they cross.
                mDivider.setBounds(child.getLeft(), top, child.getRight() + mSize, top + mSize);
            } else {
                int left = child.getRight() + params.rightMargin;
                // The line spans the child's own top to bottom, without its margins.
                mDivider.setBounds(left, child.getTop(), left + mSize, child.getBottom());
            }
            mDivider.draw(c);
        }
    }
}
