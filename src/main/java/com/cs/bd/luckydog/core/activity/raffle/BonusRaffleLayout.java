/*
 * Lays out the bonus card's content in one centred horizontal row: a square icon followed by the
 * award value text. Both child views are built in code in the constructor, so the layout needs no
 * XML, and set fills them for each card.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.util.Utils;
import com.cs.bd.luckydog.core.widget.LuckyFontTextView;

/**
 * The bonus card: the bonus award's icon and value, uncovered by scratching the view laid over
 * it.
 */
public class BonusRaffleLayout extends LinearLayout {

    public static final String TAG = "BonusRaffleLayout";

    private static final int ICON_DP = 40;
    private static final int TEXT_SP = 28;

    private final ImageView mIconView;
    private final TextView mValueView;

    public BonusRaffleLayout(Context context) {
        this(context, null);
    }

    public BonusRaffleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The icon side in pixels is 40 dp times the screen density, truncated by the cast; at
        // density 2.75 that is 110 px, used for both width and height.
        int icon = (int) (ICON_DP * context.getResources().getDisplayMetrics().density);
        mIconView = new ImageView(context);
        addView(mIconView, new LayoutParams(icon, icon));
        mValueView = new LuckyFontTextView(context);
        // Sizing in sp makes the value follow the user's font scale as well as the density.
        mValueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SP);
        addView(mValueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void set(WinAward bonus, Drawable icon) {
        mIconView.setImageDrawable(icon);
        mValueView.setText(Utils.formatVal(bonus));
    }
}
