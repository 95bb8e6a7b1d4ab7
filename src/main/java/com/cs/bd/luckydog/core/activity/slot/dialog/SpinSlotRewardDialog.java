/*
 * Shows a full-screen raffle result popup whose behaviour depends on the slot style string. The
 * constructor inflates the layout, wires clicks and back-key handling, starts the entry animation,
 * applies the style through refreshUiView and sends one popup statistic. Style "3" collects the
 * reward by tapping the result area and reveals a close button after 3000 ms. Any other style
 * hides the tip and relies on an OK button. setRewardResult fills the views and stores the award
 * that a tap returns through onGetAward.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.BaseDialog;
import com.cs.bd.luckydog.core.helper.CurrentCreator;
import com.cs.bd.luckydog.core.http.bean.AbsAwardBean;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.widget.LuckyFontTextView;

/**
 * Description : 抽奖奖励对话框.
 */
public class SpinSlotRewardDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Used only for the 200 ms entry animations.
     */
    private static final long ANIMATION_TIME = 200;
    private RelativeLayout mRewardResult;
    private ImageView mRewardClose;
    private ImageView mRewardBg;
    private LuckyFontTextView mReward;
    private TextView mRewardTip;
    private ImageView mCurrency;

    /**
     * Null until setRewardResult runs; it is returned as-is through onGetAward.
     */
    private RaffleResp mSlotResult;
    private Listener mListener;
    /**
     * "3" selects tap-to-collect mode with a delayed close button; the value is also sent with
     * every statistic.
     */
    private String slotStyle;
    private LuckyFontTextView mTvTips;
    private LuckyFontTextView mBtnOk;

    /**
     * Uses the first award: the value is shown with "!" appended, the type picks the background,
     * and non-token awards get a generated currency icon from the trimmed symbol.
     */
    public void setRewardResult(RaffleResp result) {
        mSlotResult = result;
        boolean isToken = result.getFirstAward().getType() == AbsAwardBean.TYPE_TOKEN;
        int drawable = isToken ? R.drawable.bg_bullet_box_token2 : R.drawable.bg_bullet_box_cash;
        String money = result.getFirstAward().getVal();
        StringBuffer buffer = new StringBuffer();
        buffer.append(money).append("!");
        mReward.setText(buffer.toString().trim());

        if (!isToken) {
            String currency = result.getFirstAward().getCurrencySymbol();
            CurrentCreator.Config config = new CurrentCreator.Config(currency.trim())
                    .setWidth(47.32f)
                    .setHeight(33f)
                    .setTextSize(60f)
                    .setGradientColors("#efac1c", "#fffc89", "#efac1c");
            Drawable icon = CurrentCreator.getCurrencyIcon(getContext(), config);
            mCurrency.setImageDrawable(icon);
        }
        mRewardBg.setImageResource(drawable);
    }


    /**
     *
     * @param activity host activity
     * @param context resources context
     */
    public SpinSlotRewardDialog(@NonNull Activity activity, @NonNull Context context, String slotStyle) {
        super(activity, context, R.style.FullScreenDialog);
        setCanceledOnTouchOutside(false);
        this.slotStyle = slotStyle;

        View view = getLayoutInflater().inflate(R.layout.layout_spin_reward_result, null, false);

        mTvTips = view.findViewById(R.id.tv_earn);
        mTvTips.setText(getContext().getString(R.string.luckydog_reward_toast_prefix));

        mCurrency = view.findViewById(R.id.iv_currency);
        mRewardResult = view.findViewById(R.id.rl_reward_result);
        // Setting a click listener makes the area clickable. refreshUiView runs later and sets
        // clickability per style, so it has to come after this call.
        mRewardResult.setOnClickListener(this);
        mRewardClose = view.findViewById(R.id.iv_reward_close);
        // Only style "3" ever makes this button visible.
        mRewardClose.setVisibility(View.GONE);
        mRewardClose.setOnClickListener(this);

        mRewardBg = view.findViewById(R.id.iv_reward_bg);
        mReward = view.findViewById(R.id.tv_earned_number);
        mRewardTip = view.findViewById(R.id.tv_reward_tip);
        mBtnOk = view.findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(this);

        // Back is always consumed. The give-up question opens on ACTION_UP only while the close
        // button is visible. In styles other than "3" that never happens, so back is always
        // swallowed and OK is the only way out.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mRewardClose.getVisibility() == View.VISIBLE) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            showAskGiveUpDialog(true);
                        }
                    }
                    return true;
                }
                return false;
            }
        });


        startResultAnimation();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels);
        setContentView(view, params);
        // Runs after the click listener is set so that the style's clickability takes effect.
        refreshUiView(slotStyle);
        // Sent once per construction, not per show.
        Statistics.uploadPopupReward(mResContext, slotStyle);
    }

    /**
     * Style "3" shows the tip, hides OK, makes the result area tappable and reveals close after
     * 3000 ms. Every other style shows OK and makes the area untappable, so onGetAward cannot
     * fire.
     */
    private void refreshUiView(String slotStyle) {
        if ("3".equals(slotStyle)) {
            mRewardTip.setVisibility(View.VISIBLE);
            mBtnOk.setVisibility(View.GONE);
            mRewardResult.setClickable(true);
            CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mRewardClose.setVisibility(View.VISIBLE);
                }
            }, 3000);
        } else {
            mRewardTip.setVisibility(View.GONE);
            mBtnOk.setVisibility(View.VISIBLE);
            mRewardResult.setClickable(false);
        }
    }

    /**
     * Scales the background and the amount up from 10% around the centre. The fade then replaces
     * the amount's scale, because a view runs one animation at a time, and it also fades in the
     * tip.
     */
    public void startResultAnimation() {
        if (mRewardBg != null) {
            ScaleAnimation inAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            inAnimation.setDuration(ANIMATION_TIME);
            mRewardBg.startAnimation(inAnimation);
            mReward.startAnimation(inAnimation);
        }
        if (mReward != null && mRewardTip != null) {
            AlphaAnimation inAnimation = new AlphaAnimation(0, 1);
            inAnimation.setDuration(ANIMATION_TIME);
            mReward.startAnimation(inAnimation);
            mRewardTip.startAnimation(inAnimation);
        }
    }

    @Override
    public void onClick(View view) {

        // Clicks are matched by view identity rather than by id.
        if (view == mRewardResult) {
            // The award is handed back and the dialog closes at once, with no collect animation.
            if (mListener != null) {
                mListener.onGetAward(mSlotResult);
            }
            dismiss();
        } else if (view == mRewardClose) {
            showAskGiveUpDialog(false);
        } else if (view == mBtnOk) {
            // Closes without any listener callback, so neither onGetAward nor onDirectClose fires.
            dismiss();
        }
    }

    /**
     * "2" marks the back key and "1" the close button. Leaving reports choice "1", calls
     * onDirectClose with that code and dismisses both dialogs. Staying reports choice "2" and
     * keeps this dialog open.
     */
    private void showAskGiveUpDialog(boolean fromBack) {
        AskGiveUpDialog askGiveUpDialog = new AskGiveUpDialog(mActivity, mResContext);

        askGiveUpDialog.setLeaveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不拿走还想干什么
                askGiveUpDialog.dismiss();
                Statistics.uploadClosePopupWindow(mActivity, slotStyle, fromBack ? "2" : "1", "1");
                if (mListener != null) {
                    mListener.onDirectClose(fromBack ? "2" : "1");
                }
                SpinSlotRewardDialog.this.dismiss();
            }
        });

        askGiveUpDialog.setStayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 继续停留在此页
                askGiveUpDialog.dismiss();
                Statistics.uploadClosePopupWindow(mActivity, slotStyle, fromBack ? "2" : "1", "2");
            }
        });

        askGiveUpDialog.show();
    }


    public void setListener(@NonNull Listener listener) {
        mListener = listener;
    }

    /**
     * closeType is "1" for the close button and "2" for the back key.
     */
    public interface Listener {
        void onGetAward(RaffleResp slotBonus);

        void onDirectClose(String closeType);
    }
}
