/*
 * Title bar view that inflates a fixed layout holding a return button, an add-friend button and a
 * title image. XML attributes set the add-friend visibility and pick a title banner index, which
 * the constructor turns into a drawable resource through IMGS. The child views are looked up in
 * onFinishInflate. Before that, setAddFriendBtnVisible and setTitleDrawable only store their
 * values, which are applied once the views are found.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cs.bd.luckydog.core.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 页面标题栏
 */
public class TopBar extends FrameLayout {

    public static final String TAG = "TopBar";

    /**
     * Allowed titleBanner values; each is an index into IMGS, so the constants and IMGS must stay
     * in the same order.
     */
    @IntDef({
            TitleBanner.GIFT_CARD,
            TitleBanner.LUCKY_DAY,
            TitleBanner.SCRATCHER,
            TitleBanner.CASHOUT,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TitleBanner {

        int GIFT_CARD = 0;
        int LUCKY_DAY = 1;
        int SCRATCHER = 2;
        int CASHOUT = 3;
    }

    /**
     * Drawables indexed by TitleBanner; for example SCRATCHER (2) selects the third entry.
     */
    private static final int[] IMGS = {
            R.drawable.img_title_banner_gift_card,
            R.drawable.img_title_banner_lucky_day,
            R.drawable.img_title_banner_scratcher,
            R.drawable.img_title_banner_cash_out
    };

    /**
     * After the constructor this holds a drawable resource ID, not a TitleBanner index.
     */
    private int mTitleDrawable;
    private boolean mAddFriendBtnVisible;

    private View mReturnBtn;
    private View mAddFriendBtn;
    private ImageView mTitleImageView;

    public TopBar(@NonNull Context context) {
        this(context, null);
    }

    public TopBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        mAddFriendBtnVisible = ta.getBoolean(R.styleable.TopBar_addFriendBtnVisible, false);
        // Defaults to LUCKY_DAY, giving IMGS[1]; a value outside 0 to 3 makes the array lookup
        // that follows throw.
        mTitleDrawable = ta.getInt(R.styleable.TopBar_titleBanner, TitleBanner.LUCKY_DAY);
        ta.recycle();

        // 将 TitleBanner 下标转换为对应的图片资源
        mTitleDrawable = IMGS[mTitleDrawable];

        // Children are added here, so they already exist when onFinishInflate looks them up.
        inflate(getContext(), R.layout.layout_bar, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mReturnBtn = findViewById(R.id.btn_layout_bar_return);
        mAddFriendBtn = findViewById(R.id.btn_layout_bar_addFriend);
        setAddFriendBtnVisible(mAddFriendBtnVisible);

        mTitleImageView = (ImageView) findViewById(R.id.imageView_layout_bar_title);
        setTitleDrawable(mTitleDrawable);
    }

    public TopBar setAddFriendBtnVisible(boolean visible) {
        mAddFriendBtnVisible = visible;
        if (null != mAddFriendBtn) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            mAddFriendBtn.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
        return this;
    }

    public boolean isAddFriendBtnVisible() {
        // Reports the real view state once the button exists, otherwise the stored flag.
        return null != mAddFriendBtn ? mAddFriendBtn.getVisibility() == VISIBLE : mAddFriendBtnVisible;
    }

    public void setTitleDrawable(int titleDrawable) {
        mTitleDrawable = titleDrawable;
        if (null != mTitleImageView) {
            // Zero or a negative value clears the image instead of being used as a resource ID.
            if (titleDrawable <= 0) {
                mTitleImageView.setImageDrawable(null);
            } else {
                mTitleImageView.setImageResource(titleDrawable);
            }
        }
    }

    /**
     * mReturnBtn and mAddFriendBtn are set in onFinishInflate, so these three calls need it to
     * have run.
     */
    public void setReturnBtnEnable(boolean enable) {
        mReturnBtn.setEnabled(enable);
    }

    public void setReturnBtnClickListener(@Nullable View.OnClickListener l) {
        mReturnBtn.setOnClickListener(l);
    }

    public void setAddFriendBtnClickListener(@Nullable View.OnClickListener l) {
        mAddFriendBtn.setOnClickListener(l);
    }

}
