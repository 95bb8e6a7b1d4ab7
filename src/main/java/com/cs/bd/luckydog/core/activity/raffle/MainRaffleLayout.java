/*
 * Builds the main scratch card in code as a vertical column: a title image showing the symbol to
 * match, then a frame holding a grid of six symbol images in two rows of three. setHitTitle and
 * placeSymbols fill the images, and placeScratchView then stacks one cover on the grid inside the
 * same frame, so scratching reveals the symbols beneath. The row heights and the cover height both
 * come from the same 72 dp figure, which keeps the cover the same height as the grid.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs.bd.luckydog.core.widget.ScratchView;

/**
 * The main scratch card: the symbol to match on top, six symbols in two rows of three below, and
 * a {@link ScratchView} laid over the symbols.
 */
public class MainRaffleLayout extends LinearLayout {

    public static final String TAG = "MainRaffleLayout";

    private static final int COLUMNS = 3;
    private static final int SYMBOLS = 6;
    private static final int TITLE_DP = 48;
    private static final int SYMBOL_DP = 72;

    private final ImageView mTitleView;
    private final ImageView[] mSymbolViews = new ImageView[SYMBOLS];
    private final FrameLayout mSymbolContainer;
    private ScratchView mScratchView;

    public MainRaffleLayout(Context context) {
        this(context, null);
    }

    public MainRaffleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        mTitleView = new ImageView(context);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (TITLE_DP * density)));

        // A FrameLayout lets the scratch cover be stacked on the grid later, in the same space.
        mSymbolContainer = new FrameLayout(context);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < SYMBOLS; i++) {
            // A new row starts at every multiple of COLUMNS, so indices 0 and 3 each open a row
            // and the six views fill two rows of three.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (SYMBOL_DP * density)));
            }
            mSymbolViews[i] = new ImageView(context);
            mSymbolViews[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Zero width with weight 1 makes the three views in a row share its width equally.
            row.addView(mSymbolViews[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mSymbolContainer.addView(grid, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mSymbolContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHitTitle(@DrawableRes int drawable) {
        mTitleView.setImageResource(drawable);
    }

    /**
     * Shows the drawables in order, row by row.
     */
    public void placeSymbols(int[] drawables) {
        // Stops at whichever is shorter: extra drawables are ignored, and a shorter array leaves
        // the remaining views showing what they had before.
        for (int i = 0; i < SYMBOLS && i < drawables.length; i++) {
            mSymbolViews[i].setImageResource(drawables[i]);
        }
    }

    /**
     * Lays a scratch cover over the six symbols, once, and returns it.
     */
    public ScratchView placeScratchView() {
        // The null check means repeat calls return the same cover and never stack a second one.
        if (mScratchView == null) {
            mScratchView = new ScratchView(getContext());
            // As tall as the rows: a MATCH_PARENT cover would stretch the card past the screen.
            int height = SYMBOLS / COLUMNS * (int) (SYMBOL_DP * getResources().getDisplayMetrics().density);
            // Added after the grid, so the FrameLayout draws the cover above the symbols.
            mSymbolContainer.addView(mScratchView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
        return mScratchView;
    }
}
