/*
 * Draws a rounded purple track across the whole view and, on top of it, a yellow rounded fill
 * whose width is the current/max fraction of the view width. setProgress stores both values and
 * redraws. The fill is computed in onDraw, so it follows size changes.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar filled by current / max, e.g. 2.5 of 10 fills a quarter.
 */
public class ProgressView extends View {

    public static final String TAG = "ProgressView";

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private float mCurrent;
    private float mMax;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.parseColor("#5A3C8C"));
        mProgressPaint.setColor(Color.parseColor("#FFC928"));
    }

    public void setProgress(float current, float max) {
        mCurrent = current;
        mMax = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives pill-shaped ends.
        float width = getWidth(), height = getHeight(), radius = height / 2;
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        // Clamped to [0, 1]; a max of 0 or less draws an empty bar.
        float fraction = mMax > 0 ? Math.max(0, Math.min(1, mCurrent / mMax)) : 0;
        // Zero progress draws no fill at all rather than a minimal cap.
        if (fraction > 0) {
            // The fill is at least as wide as the view is tall, so a small fraction still shows a
            // full round cap: in a 200x20 view, 5% gives 10 px but draws 20.
            mRect.set(0, 0, Math.max(height, width * fraction), height);
            canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
        }
    }
}
