/*
 * Paints a grey cover over its area and wipes it along the finger's path, tracking the wiped area
 * on a 20x20 grid of cells. onTouchEvent extends mPath for drawing and calls wipe for the same
 * segment, and wipe marks the cells whose centres fall inside the brush circle. Once 240 of the
 * 400 cells are marked, the view becomes complete: it stops drawing the cover and ignores touches.
 * The listener gets onStartScratch on every touch down and onComplete once. Nothing resets the
 * path or the grid, so completion cannot be undone for an instance.
 */
package com.cs.bd.luckydog.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scratch-off cover. Touch moves wipe it; once enough of its area is wiped it is complete.
 * Touches are ignored while it is disabled or complete.
 */
public class ScratchView extends View {

    public static final String TAG = "ScratchView";

    /**
     * The area is tracked on a GRID x GRID grid of cells; COMPLETE_PERCENT of the cells must be
     * wiped.
     */
    private static final int GRID = 20;
    private static final float COMPLETE_PERCENT = 0.6F;
    private static final float BRUSH_DP = 30;
    private static final int COVER_COLOR = Color.parseColor("#B8B8C0");

    private final Paint mCoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBrushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * The grid is stored row-major, so cell (row, col) sits at row * GRID + col; mWipedCount
     * counts the true entries, and each cell adds to it at most once.
     */
    private final boolean[] mWiped = new boolean[GRID * GRID];
    private final float mBrush;

    private int mWipedCount;
    /**
     * The last touch point, which starts the next move segment.
     */
    private float mLastX, mLastY;
    private boolean mCompleted;
    private Listener mListener;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The brush width in pixels, e.g. 60 at density 2; wipe uses half of it as the radius.
        mBrush = BRUSH_DP * context.getResources().getDisplayMetrics().density;
        mCoverPaint.setColor(COVER_COLOR);
        mBrushPaint.setStyle(Paint.Style.STROKE);
        mBrushPaint.setStrokeWidth(mBrush);
        mBrushPaint.setStrokeCap(Paint.Cap.ROUND);
        mBrushPaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes the stroke erase what is beneath it in the layer instead of painting a
        // colour.
        mBrushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once complete, the whole cover disappears, including any part left unwiped.
        if (mCompleted) {
            return;
        }
        // The wiped path clears the cover inside its own layer, leaving the views below visible.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mCoverPaint);
        canvas.drawPath(mPath, mBrushPaint);
        canvas.restoreToCount(save);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture; without a size, the cell width and height in wipe
        // would be zero.
        if (!isEnabled() || mCompleted || getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(x, y);
                // A down event wipes a single brush circle, because the segment has zero length.
                wipe(x, y, x, y);
                if (mListener != null) {
                    mListener.onStartScratch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                // Wiping from the previous point means fast moves still mark the cells between two
                // events.
                wipe(mLastX, mLastY, x, y);
                break;
            // Up and cancel events only update the last point and redraw.
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        // The threshold is 20 * 20 * 0.6 = 240 cells. The check runs after every handled event,
        // and setting mCompleted makes later events return early, so this fires only once.
        if (mWipedCount >= GRID * GRID * COMPLETE_PERCENT) {
            mCompleted = true;
            if (mListener != null) {
                mListener.onComplete(this);
            }
        }
        return true;
    }

    /**
     * Marks the cells that the brush covers along the segment from (x0, y0) to (x1, y1).
     */
    private void wipe(float x0, float y0, float x1, float y1) {
        float cellW = (float) getWidth() / GRID, cellH = (float) getHeight() / GRID;
        float radius = mBrush / 2;
        // Sample spacing is half the smaller of a cell side and the brush radius, and never under
        // 1 px. For example, 15x15 cells with a radius of 30 give a step of 7.5.
        float step = Math.max(1, Math.min(Math.min(cellW, cellH), radius) / 2);
        // For example, a 30 px move with a step of 7.5 gives 4 steps, i.e. 5 samples including
        // both ends; a zero-length move gives 0 steps and a single sample.
        int steps = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / step);
        for (int i = 0; i <= steps; i++) {
            // This guards the division when steps is 0.
            float t = steps == 0 ? 0 : (float) i / steps;
            float cx = x0 + (x1 - x0) * t, cy = y0 + (y1 - y0) * t;
            // The bounding box of the brush circle in cell indices is clamped to the grid, so a
            // touch near or past an edge only examines cells that exist.
            int left = Math.max(0, (int) ((cx - radius) / cellW));
            int right = Math.min(GRID - 1, (int) ((cx + radius) / cellW));
            int top = Math.max(0, (int) ((cy - radius) / cellH));
            int bottom = Math.min(GRID - 1, (int) ((cy + radius) / cellH));
            for (int row = top; row <= bottom; row++) {
                for (int col = left; col <= right; col++) {
                    // A cell counts once its centre is under the brush.
                    float dx = (col + 0.5F) * cellW - cx, dy = (row + 0.5F) * cellH - cy;
                    if (!mWiped[row * GRID + col] && dx * dx + dy * dy <= radius * radius) {
                        mWiped[row * GRID + col] = true;
                        mWipedCount++;
                    }
                }
            }
        }
    }

    public interface Listener {

        void onStartScratch(ScratchView scratchView);

        void onComplete(ScratchView scratchView);
    }
}
