/*
 * Shows a full-screen raffle reward popup and reports whether the user collects the reward or
 * gives it up. The constructor binds the views, starts the entry animation, keeps the close button
 * hidden for 3000 ms and sizes the content to the display. setRewardResult must be called after
 * construction and before the user taps, because it both fills the views and stores the award that
 * the click path hands back. Tapping the reward area plays a collect animation (skipped in the
 * bubble-dragon environment), fades the area out and then calls onGetAward and dismisses. The
 * close button, or back once that button is visible, opens an AskGiveUpDialog whose answer is
 * reported to statistics and to onDirectClose.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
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

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.BaseDialog;
import com.cs.bd.luckydog.core.helper.CurrentCreator;
import com.cs.bd.luckydog.core.http.bean.AbsAwardBean;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.widget.LuckyFontTextView;

/**
 * Description : 抽奖奖励对话框.
 */
public class SlotRewardDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Base duration in milliseconds: the entry animations run for 200 ms, and after a tap the
     * fade-out is scheduled at 400 ms and lasts 400 ms.
     */
    private static final long ANIMATION_TIME = 200;
    public static final String TAG = "SlotRewardDialog";
    private View mView;
    private RelativeLayout mRewardResult;
    private ImageView mRewardClose;
    private ImageView mRewardBg;
    private LuckyFontTextView mReward;
    private TextView mRewardTip;
    private ImageView mRewardGet;
    private ImageView mCurrency;

    /**
     * Set by setRewardResult and passed unchanged to onGetAward; startRewardGetAnimation
     * dereferences it, so it must be set before the reward area is tapped.
     */
    private RaffleResp mSlotBonus;
    private Listener mListener;
    private String mSlotStyle;

    /**
     * Shows the first award's value with "!" appended, so a value of "100" is shown as "100!". The
     * award type picks the token or cash background.
     */
    public void setRewardResult(RaffleResp result) {
        mSlotBonus = result;
        boolean isToken = result.getFirstAward().getType() == AbsAwardBean.TYPE_TOKEN;
        int drawable = isToken ? R.drawable.bg_bullet_box_token2 : R.drawable.bg_bullet_box_cash;
        String money = result.getFirstAward().getVal();
        StringBuffer buffer = new StringBuffer();
        buffer.append(money).append("!");
        mReward.setText(buffer.toString().trim());

        // Only cash awards get a generated currency drawable built from the trimmed symbol; for
        // tokens the currency view keeps whatever image the layout gives it.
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
    public SlotRewardDialog(@NonNull Activity activity, @NonNull Context context, String slotStyle) {
        super(activity, context, R.style.FullScreenDialog);
        setCanceledOnTouchOutside(false);
        mSlotStyle = slotStyle;

        if (mView == null) {
            mView = View.inflate(getContext(), R.layout.layout_reward_dialog, null);
        }

        mCurrency = mView.findViewById(R.id.iv_currency);
        mRewardResult = mView.findViewById(R.id.rl_reward_result);
        mRewardResult.setOnClickListener(this);
        mRewardClose = mView.findViewById(R.id.iv_reward_close);
        // Hidden for the first 3000 ms. Until it appears, the back key is swallowed and the user
        // has no way to give up the reward.
        mRewardClose.setVisibility(View.GONE);
        mRewardClose.setOnClickListener(this);
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mRewardClose.setVisibility(View.VISIBLE);
            }
        }, 3000);


        mRewardBg = mView.findViewById(R.id.iv_reward_bg);
        mReward = mView.findViewById(R.id.tv_earned_number);
        mRewardGet = mView.findViewById(R.id.iv_get_reward);
        mRewardTip = mView.findViewById(R.id.tv_reward_tip);
        startRewardInAnimation();
        onKeyListener();

        // The content is sized to the full pixel width and height of the display taken from the
        // resources context passed in, together with the full-screen dialog style.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels);
        setContentView(mView, params);
    }

    /**
     * Back is consumed on both down and up, so it never cancels the dialog directly. The give-up
     * question opens only on ACTION_UP, so one press opens one dialog, and only once the close
     * button is visible. Other keys return false and get default handling.
     */
    private void onKeyListener() {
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
    }

    /**
     * Both views scale up from 10% to full size around their centre over 200 ms. A view holds only
     * one animation, so the fade started next on mReward replaces its scale: the amount and the
     * tip fade in while the background grows.
     */
    private void startRewardInAnimation() {
        if (mRewardBg != null && mReward != null) {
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

    /**
     * fillAfter keeps the reward area transparent after the 400 ms fade instead of letting it snap
     * back to opaque.
     */
    private void startRewardOutAnimation() {
        if (mRewardResult != null) {
            AlphaAnimation outAnimation = new AlphaAnimation(1, 0);
            outAnimation.setDuration(ANIMATION_TIME * 2);
            outAnimation.setFillAfter(true);
            mRewardResult.startAnimation(outAnimation);
        }
    }

    /**
     * The drawable chosen by value type must be an AnimationDrawable, or the cast fails. The
     * callback delay is the sum of all frame durations; for example, 8 frames of 50 ms give 400
     * ms. This means onGetAward and dismiss run just after the last frame.
     */
    private void startRewardGetAnimation() {
        int drawable = mSlotBonus.getFirstAward().getValType() == AbsAwardBean.TYPE_CASH ?
                R.drawable.reward_cash_anim : R.drawable.reward_token_anim;
        mRewardGet.setImageResource(drawable);
        mRewardGet.setVisibility(View.VISIBLE);
        AnimationDrawable animateD = (AnimationDrawable) mRewardGet.getDrawable();
        animateD.start();
        int time = 0;
        for (int i = 0; i < animateD.getNumberOfFrames(); i++) {
            time += animateD.getDuration(i);
        }
        CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    LogUtils.d(TAG, "onGetAward");
                    mListener.onGetAward(mSlotBonus);
                }
                dismiss();
            }
        }, time);

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.rl_reward_result) {
            // In this environment the collect animation is skipped and the callback is posted to
            // the main thread with no delay.
            if (EnvHelper.getInstance().isBubbleDragon()) {
                CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            LogUtils.d(TAG, "onGetAward");
                            mListener.onGetAward(mSlotBonus);
                        }
                        dismiss();
                    }
                });
            } else {
                startRewardGetAnimation();
            }
            // The fade-out is scheduled 400 ms after the tap on both paths.
            CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    startRewardOutAnimation();
                }
            }, ANIMATION_TIME * 2);
            // Disabling the area blocks a second tap, which would restart the animation and call
            // onGetAward twice.
            mRewardResult.setEnabled(false);
            Statistics.uploadClickPopupWindow(mActivity, mSlotStyle);
        } else if (id == R.id.iv_reward_close) {
            showAskGiveUpDialog(false);
        }
    }

    /**
     * fromBack is encoded as "2" for the back key and "1" for the close button. Leaving reports
     * choice "1", passes the same source code to onDirectClose and dismisses both dialogs. Staying
     * reports choice "2" and closes only the question.
     */
    private void showAskGiveUpDialog(boolean fromBack) {
        LogUtils.d(TAG, "showAskGiveUpDialog()");
        AskGiveUpDialog askGiveUpDialog = new AskGiveUpDialog(mActivity, mResContext);

        askGiveUpDialog.setLeaveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不拿走还想干什么
                askGiveUpDialog.dismiss();
                Statistics.uploadClosePopupWindow(mActivity, mSlotStyle, fromBack ? "2" : "1", "1");
                if (mListener != null) {
                    mListener.onDirectClose(fromBack ? "2" : "1");
                }
                SlotRewardDialog.this.dismiss();
            }
        });

        askGiveUpDialog.setStayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 继续停留在此页
                askGiveUpDialog.dismiss();
                Statistics.uploadClosePopupWindow(mActivity, mSlotStyle, fromBack ? "2" : "1", "2");
            }
        });

        askGiveUpDialog.show();
    }


    /**
     * Every callback checks for null, so a dialog without a listener still dismisses normally.
     */
    public void setListener(@NonNull Listener listener) {
        mListener = listener;
    }

    /**
     * onGetAward fires after the reward is collected; onDirectClose receives "1" or "2" for the
     * close button or the back key.
     */
    public interface Listener {
        void onGetAward(RaffleResp slotBonus);

        void onDirectClose(String type);
    }
}
