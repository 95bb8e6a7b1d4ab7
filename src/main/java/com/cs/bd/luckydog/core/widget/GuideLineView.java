/*
 * Records a polyline from successive lineTo points and draws it as a white stroke with round caps
 * and joins, 8dp wide; reset clears it so that the next point begins a new line. Each change
 * invalidates the view, and onDraw repaints the whole path so far.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the trail of the scratch guide's finger as a line through the given points.
 */
public class GuideLineView extends View {

    public static final String TAG = "GuideLineView";

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * True from construction or reset until the first point arrives; it decides whether lineTo
     * moves or draws.
     */
    private boolean mEmpty = true;

    public GuideLineView(Context context) {
        this(context, null);
    }

    public GuideLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // The width scales with screen density, so at density 2 the stroke is 16 px.
        mPaint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The first point after a reset starts the line.
     */
    public void lineTo(float x, float y) {
        // Starting with moveTo avoids drawing a segment from the path origin (0, 0) to the first
        // point.
        if (mEmpty) {
            mPath.moveTo(x, y);
            mEmpty = false;
        } else {
            mPath.lineTo(x, y);
        }
        invalidate();
    }

    public void reset() {
        mPath.reset();
        mEmpty = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }
}
