/*
 * Sets its height to half its width before the normal RelativeLayout measure, unless the parent
 * fixed the height exactly or gave no bound on the width.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * {@link RelativeLayout} whose height follows its width at a fixed ratio, unless its height is
 * given exactly.
 */
public class RatioRelativeLayout extends RelativeLayout {

    /**
     * Height / width.
     */
    private static final float RATIO = 0.5F;

    public RatioRelativeLayout(Context context) {
        this(context, null);
    }

    public RatioRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An exact height wins, and an unspecified width has no usable size to scale, so in either
        // case the original specs pass through.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // For example, a width of 300 px gives an exact height of 150 px; the cast truncates,
            // so 301 px also gives 150.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * RATIO), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
