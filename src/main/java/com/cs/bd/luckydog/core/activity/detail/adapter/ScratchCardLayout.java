/*
 * Card view for one lottery row. After inflation it looks up its cover, award icon, coin text,
 * refresh button and countdown children, and exposes setters that the lottery strategy calls while
 * binding. The countdown runs on boot elapsed time. Its pause and resume are driven from outside
 * by the host lifecycle. Start and reset show and hide the refresh button together with the
 * countdown.
 */
package com.cs.bd.luckydog.core.activity.detail.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.AbsAwardBean;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.Utils;
import com.cs.bd.luckydog.core.widget.CountDownTextView;
import com.cs.bd.luckydog.core.widget.RatioRelativeLayout;

/**
 * card to show
 */
public class ScratchCardLayout extends RatioRelativeLayout {

    private ImageView mCoverImageView;
    private TextView coinTxtView;
    private ImageView iconImageView;
    private CountDownTextView countDownView;
    private View mRefreshView;

    public ScratchCardLayout(@NonNull Context context) {
        this(context, null);
    }

    public ScratchCardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchCardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCoverImageView = (ImageView) findViewById(R.id.iv_cover);
        iconImageView = (ImageView) findViewById(R.id.iv_icon);
        coinTxtView = (TextView) findViewById(R.id.tv_coin_count);
        mRefreshView = findViewById(R.id.tv_refresh);
        countDownView = (CountDownTextView) findViewById(R.id.tv_surplus_time);
        countDownView.setUsingBootElapseTime();
    }

    public void setCoinCount(Drawable icon, AbsAwardBean val) {
        iconImageView.setImageDrawable(icon);
        String format = Utils.formatVal(val);
        coinTxtView.setText(format);
    }

    public void setCoverImg(@DrawableRes int img) {
        mCoverImageView.setImageResource(img);
    }

    public void setRefreshButtonClickListener(OnClickListener listener, @Nullable Object tag) {
        mRefreshView.setOnClickListener(listener);
        mRefreshView.setTag(tag);
    }

    /**
     * Used when the cooldown is already over: both views are hidden and the countdown is reset.
     */
    public void resetEndCountDown() {
        int visible = View.INVISIBLE;
        countDownView.setVisibility(visible);
        mRefreshView.setVisibility(visible);
        countDownView.reset();
    }

    /**
     * Visibility is read from isCounting after starting, so a length the countdown does not
     * actually run for leaves both the countdown and the refresh button hidden.
     */
    public void setEndCountDownByLength(long len) {
        countDownView.startCountDownByLength(len);
        int visible = countDownView.isCounting() ? View.VISIBLE : View.INVISIBLE;
        countDownView.setVisibility(visible);
        mRefreshView.setVisibility(visible);
    }

    /**
     * This tag is kept on the countdown view itself, separate from the refresh button's tag set in
     * setRefreshButtonClickListener.
     */
    public void setCountDownCompleteCallback(Callback<CountDownTextView> listener, @Nullable Object tag) {
        countDownView.setTag(tag);
        countDownView.setCompleteCallback(listener);
    }

    public void pauseCountDown() {
        countDownView.pause();
    }

    /**
     * Only the countdown's visibility is recomputed here; the refresh button keeps whatever
     * visibility it had before the pause.
     */
    public void resumeCountDown() {
        countDownView.resume();
        countDownView.setVisibility(countDownView.isCounting() ? View.VISIBLE : View.INVISIBLE);
    }
}
