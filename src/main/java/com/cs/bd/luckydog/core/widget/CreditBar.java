/*
 * A horizontal bar showing the user's token and cash balances with a currency icon, whose children
 * come from the inflated layout. onFinishInflate looks up the child views and wires the clicks:
 * the token container goes to the token callback, and the cash container and the button both go to
 * the cash callback. refresh fills both texts from a UserInfoV2, or with "--" when there is none,
 * and chooses the icon. Since the views are found in onFinishInflate, refresh can only be used
 * after inflation has finished.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.helper.CurrentCreator;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.SimpleCallback;

/***
 * <p>一个用于展示Cash和Token的条形展示区域
 */
public class CreditBar extends LinearLayout {

    public static final String TAG = "CreditBar";
    /**
     * The dollar currency uses the bundled coin image; any other currency gets an icon generated
     * from its text.
     */
    private static final String CURRENCY = "$";
    private TextView mTokenTxtView;
    private TextView mCashTxtView;
    private Callback<CreditBar> mOnTokenClick;
    private Callback<CreditBar> mOnCashClick;
    private ImageView mCurrencyView;
    private Drawable mCurrencyDrawable;
    private String mDrawableCurrency;

    public CreditBar(@NonNull Context context) {
        this(context, null);
    }

    public CreditBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreditBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //任意一个的点击都触发回调
        mTokenTxtView = (TextView) findViewById(R.id.textView_layout_credit_bar_token);
        mCashTxtView = (TextView) findViewById(R.id.textView_layout_credit_bar_cash);
        mCurrencyView = (ImageView) findViewById(R.id.iv_credit_bar_currency);
        findViewById(R.id.viewGroup_layout_credit_bar_tokenContainer)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SimpleCallback.call(mOnTokenClick, CreditBar.this);
                    }
                });
        // One listener instance is shared by both cash targets.
        OnClickListener cashClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleCallback.call(mOnCashClick, CreditBar.this);
            }
        };
        findViewById(R.id.viewGroup_layout_credit_bar_button)
                .setOnClickListener(cashClickListener);
        findViewById(R.id.viewGroup_layout_credit_bar_cashContainer)
                .setOnClickListener(cashClickListener);
    }

    public void setOnTokenClick(Callback<CreditBar> onTokenClick) {
        mOnTokenClick = onTokenClick;
    }

    public void setOnCashClick(Callback<CreditBar> onCashClick) {
        mOnCashClick = onCashClick;
    }

    public void refresh(@Nullable UserInfoV2 userInfoV2) {
        mTokenTxtView.setText(userInfoV2 != null ? userInfoV2.getDisplayableToken() : "--");
        mCashTxtView.setText(userInfoV2 != null ? userInfoV2.getDisplayableCash() : "--");
        // With no user info, the icon keeps whatever it showed last.
        if (userInfoV2 != null) {
            if (CURRENCY.equals(userInfoV2.getCurrency())) {
                mCurrencyView.setImageResource(R.drawable.img_coin);
            } else {
                mCurrencyView.setImageDrawable(getOtherCurrency(userInfoV2.getCurrency()));
            }
        }
    }

    public Drawable getOtherCurrency(String currency) {
        // Built on the first call and reused while the currency stays the same.
        if (mCurrencyDrawable == null || !TextUtils.equals(currency, mDrawableCurrency)) {
            mDrawableCurrency = currency;
            // Icon size, text size and gold gradient are fixed, so the only thing that changes the
            // drawable is the currency string.
            CurrentCreator.Config config = new CurrentCreator.Config(currency)
                    .setWidth(19)
                    .setHeight(29)
                    .setTextSize(31.66f)
                    .setGradientColors("#efac1c", "#fffc89", "#efac1c");
            mCurrencyDrawable = CurrentCreator.getCurrencyIcon(getContext(), config);
        }
        return mCurrencyDrawable;
    }
}
