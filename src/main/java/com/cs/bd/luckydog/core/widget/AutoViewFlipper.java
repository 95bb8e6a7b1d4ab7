/*
 * Shows a vertical ticker of rows. setItemFactory fills the flipper with one child for each
 * factory position, and startAutoScroll starts the ViewFlipper's timed flipping every 3000 ms.
 * Each flip slides the incoming row up from one row-height below while the outgoing row slides up
 * out of view, both over 500 ms. Call setItemFactory before startAutoScroll, because the child
 * count is checked only when scrolling starts.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * {@link ViewFlipper} whose rows come from an {@link ItemFactory} and scroll upward one by one.
 */
public class AutoViewFlipper extends ViewFlipper {

    public static final String TAG = "AutoViewFlipper";

    private static final int FLIP_INTERVAL = 3000;
    private static final long ANIM_DURATION = 500;

    public AutoViewFlipper(Context context) {
        this(context, null);
    }

    public AutoViewFlipper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        // Y offsets are fractions of the view's own height, so 1 to 0 brings the next row up from
        // just below.
        setInAnimation(slide(1F, 0F));
        setOutAnimation(slide(0F, -1F));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * Replaces the rows with the factory's.
     */
    public void setItemFactory(ItemFactory factory) {
        // Old rows are dropped first so that repeated calls don't stack rows; a count of 0 leaves
        // the flipper empty.
        removeAllViews();
        int count = factory.getCount();
        for (int i = 0; i < count; i++) {
            addView(factory.createView(this, i));
        }
    }

    public void startAutoScroll() {
        // With one row or none the timer never starts, and rows added later need another call.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopAutoScroll() {
        stopFlipping();
    }

    /**
     * Builds the flipper's rows.
     */
    public interface ItemFactory {

        int getCount();

        View createView(ViewGroup parent, int position);
    }
}
