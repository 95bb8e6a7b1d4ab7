/*
 * Base view for the slot screen that owns the shared controls around the machine: the spin,
 * describe and close buttons, the credit and exchange-rate labels, the reward and error toasts,
 * and two blinking lights. onCreate picks a layout by environment and binds its widgets. It then
 * asks the presenter to reload credit and, for the bubble-dragon layout, to fetch goods; the
 * answers come back through setCredit and setProportion. The lights blink only between onResume
 * and onPause. Both close paths run onClose before shutDownSlot reports the close and finishes.
 * Subclasses hook in through onClose, onCountDownFinished and setCountDownViewId.
 */
package com.cs.bd.luckydog.core.activity.slot;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleView;
import com.cs.bd.luckydog.core.activity.detail.DetailActivity;
import com.cs.bd.luckydog.core.activity.slot.strategy.AdFirstSlotStrategy;
import com.cs.bd.luckydog.core.activity.slot.strategy.DefaultSlotStrategy;
import com.cs.bd.luckydog.core.activity.slot.strategy.RewardFirstSlotStrategy;
import com.cs.bd.luckydog.core.activity.slot.strategy.SpinSlotStrategy;
import com.cs.bd.luckydog.core.activity.slot.toast.CustomToast;
import com.cs.bd.luckydog.core.activity.slot.toast.RewardToast;
import com.cs.bd.luckydog.core.helper.CurrentCreator;
import com.cs.bd.luckydog.core.helper.config.AbProperties;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.ResultCallback;
import com.cs.bd.luckydog.core.widget.AnimationListenerImpl;
import com.cs.bd.luckydog.core.widget.CountDownTextView;
import com.cs.bd.luckydog.core.widget.FontTextView;
import com.cs.bd.luckydog.core.widget.NoTouchListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 关闭按钮、Toast、灯光动画等由此类处理
 */
public abstract class SimpleSlotView extends SimpleView<ISlotContract.Presenter> implements ISlotContract.View, View.OnClickListener {

    /**
     * Duration in milliseconds of one fade step of the light animation.
     */
    private static final long BREATH_INTERVAL_TIME = 400;
    private static final String FONT = "lilitaone-regular.ttf";
    /**
     * Outside the bubble-dragon layout, this currency gets the stock coin image, and any other
     * currency gets an icon drawn by getOtherCurrency.
     */
    private static final String DEFAULT_CURRENCY = "$";

    private View mActionBtn;
    private ViewGroup mContainer;
    private SlotMachineView mSlotMachineView;
    private CountDownTextView mCountDownTxtView;
    private TextView mDescribeTxtView;
    private ImageView mCashImageView;
    private Drawable mCurrencyDrawable;
    private RewardToast mRewardToast;
    private CustomToast mToast;
    private AlphaAnimation mAnimationFadeOut;
    private AlphaAnimation mAnimationFadeIn;
    private ImageView mLight;
    private ImageView mLight2;

    /**
     * Optional id of a separate countdown view. It must be set before onCreate; otherwise the spin
     * button itself is used as the countdown.
     */
    private Integer mCountDownViewId;
    private FontTextView mTokenTextView;
    private FontTextView mCashTextView;
    private LinearLayout mLlExchange;
    private TextView mExchangeCoin;
    private View mCloseBtn;
    private ImageView mView;
    /**
     * When false, onSlotRewardSaved shows no reward toast.
     */
    private boolean mRewardToastEnable = true;

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({CloseType.BACK, CloseType.CLOSE_BUTTON})
    public @interface CloseType {
        String BACK = "2";
        String CLOSE_BUTTON = "1";
    }
    public final String mTag;

    public SimpleSlotView(String tag) {
        super(ISlotContract.Presenter.class);
        mTag = tag;
    }

    @Override
    public SlotMachineView getSlotMachineView() {
        return mSlotMachineView;
    }

    @Override
    public CountDownTextView getCountDownTextView() {
        return mCountDownTxtView;
    }

    @Override
    public android.view.View getActionButton() {
        return mActionBtn;
    }

    public SimpleSlotView setCountDownViewId(Integer countDownViewId) {
        mCountDownViewId = countDownViewId;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EnvHelper envHelper = EnvHelper.getInstance();
        if (envHelper.isBubbleDragon()) {
            setContentView(R.layout.layout_slot_bubble_dragon);
        } else {
            setContentView(R.layout.layout_slot_reward);
        }
        mContainer = (ViewGroup) findViewById(R.id.container_slot);
        mSlotMachineView = (SlotMachineView) findViewById(R.id.slot_matchine_view);
        mActionBtn = findViewById(R.id.btn_spin);
        mActionBtn.setOnClickListener(this);
        mDescribeTxtView = (TextView) findViewById(R.id.tv_bottom);
        mDescribeTxtView.setOnClickListener(this);

        if (mCountDownViewId != null) {
            mCountDownTxtView = (CountDownTextView) findViewById(mCountDownViewId);
        } else {
            // Without a separate id the spin button is cast, so in that case btn_spin must be a
            // CountDownTextView in the layout.
            mCountDownTxtView = (CountDownTextView) mActionBtn;
        }
        mCountDownTxtView.setUsingBootElapseTime();
        // When the countdown ends, subclasses are told through onCountDownFinished, which does
        // nothing here.
        mCountDownTxtView.setCompleteCallback(new Callback<CountDownTextView>() {
            @Override
            public void onCall(CountDownTextView value) {
                onCountDownFinished();
            }
        });
        mCloseBtn = findViewById(R.id.iv_close);
        mCloseBtn.setOnClickListener(this);
        // Must run after mCloseBtn is found, because it hides the button and installs the back-key
        // handler that reads its visibility.
        initCloseBtn();
        mTokenTextView = (FontTextView) findViewById(R.id.tv_coin_count);
        mCashTextView = (FontTextView) findViewById(R.id.tv_money_count);
        mTokenTextView.setFont(FONT);
        mCashTextView.setFont(FONT);

        mCashImageView = (ImageView) findViewById(R.id.iv_cash);
        mView = (ImageView) findViewById(R.id.view);
        mView.setOnTouchListener(new NoTouchListener());
        mLight = (ImageView) findViewById(R.id.iv_light);
        mLight2 = (ImageView) findViewById(R.id.iv_light2);
        mLlExchange = (LinearLayout) findViewById(R.id.ll_exchange);
        mExchangeCoin = (TextView) findViewById(R.id.tv_exchange_coin);

        //闪烁效果
        mAnimationFadeIn = new AlphaAnimation(0.1f, 1f);
        mAnimationFadeIn.setDuration(BREATH_INTERVAL_TIME);
        // The end listeners keep mLight and mLight2 on opposite fades, so one brightens while the
        // other dims. They start the next pair only while the view is resumed.
        mAnimationFadeIn.setAnimationListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // Clearing the lights in onPause ends the animation as well: it stops there.
                if (isResumed()) {
                    mLight.startAnimation(mAnimationFadeOut);
                    mLight2.startAnimation(mAnimationFadeIn);
                }
            }
        });
        mAnimationFadeOut = new AlphaAnimation(1f, 0.1f);
        mAnimationFadeOut.setDuration(BREATH_INTERVAL_TIME);
        mAnimationFadeOut.setAnimationListener(new AnimationListenerImpl() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                if (isResumed()) {
                    mLight.startAnimation(mAnimationFadeIn);
                    mLight2.startAnimation(mAnimationFadeOut);
                }
            }
        });
        // Credit is requested on each create, and the result arrives later through setCredit.
        getPresenter().reloadCredit();
        if (envHelper.isBubbleDragon()) {
            // Goods, which feed the exchange rate in setProportion, are fetched only in the
            // bubble-dragon environment.
            getPresenter().fetchProportion();
        }
        setDescribeText(R.string.luckydog_dialog_btn_detail);
    }

    private void setDescribeText(@StringRes int describe) {
        mDescribeTxtView.setText(describe);
        mDescribeTxtView.setTag(describe);
        // The default tip is drawn plain, and any other text, such as the detail link set in
        // onCreate, is underlined. Anti-aliasing is set after the flags because setFlags replaces
        // the whole flag set and would drop it.
        int flags = describe == TIP_DEF ? Paint.DITHER_FLAG : Paint.UNDERLINE_TEXT_FLAG;
        mDescribeTxtView.getPaint().setFlags(flags);
        mDescribeTxtView.getPaint().setAntiAlias(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the lights in opposite phases, and the end listeners keep them going until
        // onPause.
        mLight.startAnimation(mAnimationFadeOut);
        mLight2.startAnimation(mAnimationFadeIn);
    }

    @Override
    public void onPause() {
        super.onPause();
        mLight.clearAnimation();
        mLight2.clearAnimation();
    }

    private void initCloseBtn() {
        // The close button starts hidden and is shown by a task posted to the main thread with a
        // delay of 3000.
        mCloseBtn.setVisibility(View.GONE);
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mCloseBtn.setVisibility(View.VISIBLE);
            }
        }, 3000);
        // The back key calls onClose with BACK each time, but it closes the screen only once the
        // delayed close button is visible; it returns true in both cases.
        getDelegate().addBackKeyListener(new ResultCallback<Void, Boolean>() {
            @Override
            public Boolean onCall(Void value) {
                onClose(CloseType.BACK);
                if (mCloseBtn.getVisibility() == View.VISIBLE) {
                    shutDownSlot(CloseType.BACK);
                }
                return true;
            }
        });
    }

    /**
     * Hook for subclasses, called before a close is carried out. For the back key it is called
     * even when no close follows.
     */
    protected void onClose(@CloseType String closeType) {
    }

    @Override
    public void onNoAd() {
        // The toast instance is kept so onDestroy can cancel it.
        mToast = CustomToast.getInstance();
        mToast.showAdNotReadyToast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Toasts are held only after they were shown, so either may still be null here.
        if (mToast != null) {
            mToast.cancelToast();
        }
        if (mRewardToast != null) {
            mRewardToast.cancelToast();
        }
    }

    @Override
    public void setCredit(@Nullable UserInfoV2 userInfoV2) {
        // A null user shows placeholders and leaves the cash icon as it was.
        mTokenTextView.setText(userInfoV2 != null ? userInfoV2.getDisplayableToken() : "--");
        mCashTextView.setText(userInfoV2 != null ? userInfoV2.getDisplayableCash() : "--");
        if (userInfoV2 != null) {
            String currency = userInfoV2.getCurrency();
            EnvHelper envHelper = EnvHelper.getInstance();
            // The bubble-dragon build uses its own cash image whatever the currency. Otherwise
            // DEFAULT_CURRENCY gets the coin image and any other currency gets a drawn icon.
            if (envHelper.isBubbleDragon()) {
                mCashImageView.setImageResource(R.drawable.slot_bubble_crash);
            } else {
                if (DEFAULT_CURRENCY.equals(currency)) {
                    mCashImageView.setImageResource(R.drawable.img_coin);
                } else {
                    mCashImageView.setImageDrawable(getOtherCurrency(currency));
                }
            }
        }
    }

    public Drawable getOtherCurrency(String currency) {
        // Built on the first call and kept in mCurrencyDrawable; later calls return that drawable.
        if (mCurrencyDrawable == null) {
            CurrentCreator.Config config = new CurrentCreator.Config(currency).setWidth(12.5f)
                    .setHeight(20f)
                    .setTextSize(20f)
                    .setGradientColors("#efac1c", "#fffc89", "#efac1c");
            mCurrencyDrawable = CurrentCreator.getCurrencyIcon(getResContext(), config);
        }
        return mCurrencyDrawable;
    }

    @Override
    public void showSlot() {
        // Switches to visible only once, so repeat calls do nothing and skip the log.
        if (mContainer.getVisibility() != View.VISIBLE) {
            LogUtils.d(mTag, "showSlot: 切换老虎机为可见");
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdRewarded() {

    }

    @Override
    public void onClick(android.view.View v) {
        // Both buttons are ignored while the machine is spinning, so these buttons cannot cut a
        // running spin short.
        if (v == mDescribeTxtView) {
            SlotMachineView slotMachineView = getSlotMachineView();
            if (!slotMachineView.isRunning()) {
                Statistics.uploadPopupGoDetails(getActivity(), getCurrentStyle());
                // Opens the detail screen and finishes this one. This path does not go through
                // onClose or the close statistic.
                DetailActivity.startActivity(getResContext());
                getActivity().finish();
            }
        } else if (v == mCloseBtn) {
            SlotMachineView slotMachineView = getSlotMachineView();
            if (!slotMachineView.isRunning()) {
                onClose(CloseType.CLOSE_BUTTON);
                shutDownSlot(CloseType.CLOSE_BUTTON);
            }
        }
    }

    private void shutDownSlot(@CloseType String returnType) {
        // The A/B config decides both the value sent with the close statistic and whether the
        // detail screen opens before finishing.
        AbProperties properties = Configs.getInstance(getActivity()).getAbConfig().getProperties();
        String returnClose = properties.getReturnClose();
        Statistics.uploadCloseSlotPopupWindow(getActivity(), getCurrentStyle(), returnType, returnClose);
        if (properties.isReturnToDetail()) {
            DetailActivity.startActivity(getActivity());
        }
        // Finishes through the delegate after the statistic and any detail launch have been
        // issued.
        getDelegate().finish();
    }

    public void onCountDownFinished() {
    }

    public void setRewardToastEnable(boolean rewardToastEnable) {
        mRewardToastEnable = rewardToastEnable;
    }

    @Override
    public void onSlotRewardSaved(RaffleResp slotResult) {
        // The reward toast shows only the first award of the result and is kept so onDestroy can
        // cancel it.
        if (mRewardToastEnable)
        {
            mRewardToast = RewardToast.getInstance();
            mRewardToast.show(slotResult.getFirstAward());
        }
    }

    @Override
    public String getCurrentStyle() {
        // The style code depends on which strategy class this view is, and a view that is none of
        // the four gets 5. The code is sent with the detail and close statistics.
        if (this instanceof DefaultSlotStrategy) {
            return "1";
        }
        if (this instanceof RewardFirstSlotStrategy) {
            return "2";
        }
        if (this instanceof SpinSlotStrategy) {
            return "3";
        }
        if (this instanceof AdFirstSlotStrategy) {
            return "4";
        }
        return "5";
    }

    @Override
    public void setProportion(List<Goods> list) {
        // Uses only the first goods. The rate is truncated, e.g. pointPrice 1000 and price "3"
        // give 333, and "5.00" reads as 5. A price of zero has no rate, so none is shown.
        Goods good = DataUtil.getFirst(list);
        BigDecimal price = new BigDecimal(good.getPrice());
        int pointPrice = good.getPointPrice();
        LogUtils.d(mTag, "积分价格 = " + good.getPointPrice() + " 货币价格 = " + good.getPrice());
        // signum also rejects negative prices, so only a positive price reaches the division,
        // which would otherwise fail on zero.
        if (price.signum() <= 0) {
            return;
        }
        int proportion = BigDecimal.valueOf(pointPrice).divide(price, 0, RoundingMode.DOWN).intValue();
        // The exchange row becomes visible only once a rate is known, and nothing here hides it
        // again.
        mLlExchange.setVisibility(View.VISIBLE);
        mExchangeCoin.setText(String.valueOf(proportion));
    }
}
