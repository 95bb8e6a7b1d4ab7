/*
 * Shows a full-screen reward dialog that cannot be cancelled, built from one inflated layout with
 * two rows of icon and amount. set picks a strategy from the awards: two rows when a lottery award
 * is present, otherwise one row styled for a token or a cash bonus. Each strategy sets the top
 * image, the bottom text with a coin image or currency symbol, the row icons, the amounts and the
 * frame height. Amounts are formatted by Utils and followed by "!". For non-dollar currencies,
 * CurrentCreator draws an icon from the symbol. The caller supplies the continue button's action.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.BaseDialog;
import com.cs.bd.luckydog.core.helper.CurrentCreator;
import com.cs.bd.luckydog.core.http.bean.AbsAwardBean;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.util.Utils;
import com.cs.bd.luckydog.core.widget.LuckyFontTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RaffleDialog extends BaseDialog {

    /**
     * Dollar symbol: awards with exactly this symbol use bundled coin images, and any other symbol
     * gets a generated icon.
     */
    private static final String CURRENCY = "$";

    private static final String TAG = "RaffleDialog";

    @Retention(RetentionPolicy.SOURCE)
    public @interface RowIndex {
        /**
         * Index into the three parallel row arrays; the one-award layouts use only FIRST.
         */
        int FIRST = 0, SECOND = 1;
    }

    /**
     * Parallel arrays, with index 0 for the first row and 1 for the second, filled by id in the
     * constructor.
     */
    private LinearLayout[] mRowContainers = new LinearLayout[2];
    private ImageView[] mIconView = new ImageView[2];
    private TextView[] mAmounts = new TextView[2];

    private ImageView topImageView;
    private LuckyFontTextView mBottomText;
    private Strategy mStrategy;
    private TextView mContinueTv;

    public RaffleDialog(@NonNull Activity activity, @NonNull Context context) {
        super(activity, context, R.style.FullScreenDialog);
        // Neither an outside touch nor back closes the dialog, so it stays open until it is
        // dismissed in code.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        View rootView = View.inflate(context, R.layout.dialog_reward, null);

        topImageView = (ImageView) rootView.findViewById(R.id.iv_top);
        mBottomText = (LuckyFontTextView) rootView.findViewById(R.id.iv_bottom);
        mContinueTv = (TextView) rootView.findViewById(R.id.tv_continue);

        mRowContainers[0] = (LinearLayout) rootView.findViewById(R.id.ll_container_1);
        mRowContainers[1] = (LinearLayout) rootView.findViewById(R.id.ll_container_2);

        mIconView[0] = (ImageView) rootView.findViewById(R.id.icon_cash);
        mIconView[1] = (ImageView) rootView.findViewById(R.id.icon_token);

        mAmounts[0] = (TextView) rootView.findViewById(R.id.tv_amount_1);
        mAmounts[1] = (TextView) rootView.findViewById(R.id.tv_amount_2);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The root is sized to the full display in pixels, so the content fills the full-screen
        // dialog.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                metrics.widthPixels, metrics.heightPixels);
        setContentView(rootView, params);

        Window window = getWindow();
        window.setDimAmount(0.8188f);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    private void setStrategy(Strategy strategy) {
        mStrategy = strategy;
    }

    private Drawable getDrawableById(int id) {
        return getContext().getResources().getDrawable(id);
    }

    public void setContinueListener(View.OnClickListener listener) {
        mContinueTv.setOnClickListener(listener);
    }

    /**
     * The lottery award decides the layout: a non-null lottery award selects BothStrategy whatever
     * the bonus type. When it is null, a bonus of TYPE_TOKEN selects TokenStrategy and any other
     * type selects CashStrategy. Every path reads bonusWinAward.
     */
    public void set(WinAward lotteryWinAward, WinAward bonusWinAward) {

        final boolean isHitLottery = lotteryWinAward != null;

        if (isHitLottery) {
            setStrategy(new BothStrategy());
        } else {
            if (bonusWinAward.getValType() == AbsAwardBean.TYPE_TOKEN) { // token
                setStrategy(new TokenStrategy());
            } else { // cash
                setStrategy(new CashStrategy());
            }
        }
        mStrategy.switchLayout(lotteryWinAward, bonusWinAward);
    }

    private abstract class Strategy {

        /**
         * Pixel sizes converted from dp for each strategy instance; the one-row layouts use
         * DEFAULT_HEIGHT and the two-row layout uses WRAPPER_HEIGHT.
         */
        final int DEFAULT_WIDTH = DrawUtils.dip2px(290);
        final int DEFAULT_HEIGHT = DrawUtils.dip2px(210);
        final int WRAPPER_HEIGHT = DrawUtils.dip2px(268);

        public abstract void switchLayout(WinAward lotteryWinAward, WinAward bonusWinAward);

        Drawable getOtherCurrency(String currencySymbol) {
            // Builds an image of the symbol itself with the given size and two gradient colours,
            // for currencies that have no bundled coin image.
            CurrentCreator.Config config = new CurrentCreator.Config(currencySymbol)
                    .setWidth(27).setHeight(42).setTextSize(42).
                    setGradientColors("#ffffff", "#f8d757");
            return CurrentCreator.getCurrencyIcon(getContext(), config);
        }

        void switchTopImage(@DrawableRes int top) {
            topImageView.setImageResource(top);
        }

        /**
         * Callers pass either a coin drawable with a null symbol (dollars) or a null id with a
         * symbol (other currencies, or an empty one for tokens); the token drawable is always
         * passed last.
         */
        void changeBottomView(Integer resId, String currencySymbol) {
            String text = getContext().getString(R.string.luckydog_use_redeem);
            mBottomText.set(text, resId,
                    currencySymbol, R.drawable.scratc_card_token_icon);
        }

        void setFrameHeight(int height) {
            // Looked up on every call because the frame view is not kept in a field.
            ImageView frameView = (ImageView) findViewById(R.id.iv_frame);
            ViewGroup.LayoutParams layoutParams = frameView.getLayoutParams();
            layoutParams.height = height;
            frameView.setLayoutParams(layoutParams);
        }
    }


    // 只有奖品，且奖品是代币
    private class TokenStrategy extends Strategy {

        @Override
        public void switchLayout(WinAward lotteryWinAward, WinAward bonusWinAward) {

            switchTopImage(R.drawable.scratc_card_congraduation);

            // Token rewards get neither the coin image nor a currency symbol.
            changeBottomView(null, "");

            mRowContainers[RowIndex.FIRST].setVisibility(View.VISIBLE);

            // 奖品的Icon
            mIconView[RowIndex.FIRST].setImageResource(bonusWinAward.getValImg());

            // 奖品价值的数额
            String value = Utils.formatVal(bonusWinAward);
            mAmounts[RowIndex.FIRST].setText(String.format("%s!", value));
            setFrameHeight(DEFAULT_HEIGHT);
        }
    }

    // 只有奖品，且奖品是现金
    private class CashStrategy extends Strategy {

        @Override
        public void switchLayout(WinAward lotteryWinAward, WinAward bonusWinAward) {

            switchTopImage(R.drawable.scratc_card_congraduation_coin);

            mRowContainers[RowIndex.FIRST].setVisibility(View.VISIBLE);

            // 金币的Icon
            if (CURRENCY.equals(bonusWinAward.getCurrencySymbol())) { // 美元
                changeBottomView(R.drawable.img_coin, null);
                mIconView[RowIndex.FIRST].setImageResource(R.drawable.scratc_card_coin);
            } else {// 其他货币
                changeBottomView(null, bonusWinAward.getCurrencySymbol());
                Drawable iconDrawable = getOtherCurrency(bonusWinAward.getCurrencySymbol());
                mIconView[RowIndex.FIRST].setImageDrawable(iconDrawable);
            }

            // 金币价值的数额
            String value = Utils.formatVal(bonusWinAward);
            mAmounts[RowIndex.FIRST].setText(String.format("%s!", value));
            setFrameHeight(DEFAULT_HEIGHT);
        }
    }

    // 中了彩金
    private class BothStrategy extends Strategy {

        @Override
        public void switchLayout(WinAward lotteryWinAward, WinAward bonusWinAward) {

            switchTopImage(R.drawable.scratc_card_congraduation_crown);

            // The coin image is used when either award is in dollars, so a lottery in € with a
            // bonus in $ still shows the coin; only when neither is in dollars does the lottery's
            // symbol label the bottom text.
            if (CURRENCY.equals(lotteryWinAward.getCurrencySymbol())
                    || CURRENCY.equals(bonusWinAward.getCurrencySymbol())) {
                changeBottomView(R.drawable.img_coin, null);
            } else {
                // 两个都不是美元时使用彩金的货币符号
                changeBottomView(null, lotteryWinAward.getCurrencySymbol());
            }

            mRowContainers[RowIndex.FIRST].setVisibility(View.VISIBLE);
            mRowContainers[RowIndex.SECOND].setVisibility(View.VISIBLE);

            int lotteryType = lotteryWinAward.getValType();
            int rewardType = bonusWinAward.getValType();

            Drawable rewardIcon;
            // Same icon rule for each award: a token uses its own image resource, dollar cash uses
            // the bundled coin, and other cash uses a generated symbol icon; the lottery award
            // follows the same rule below.
            if (rewardType == AbsAwardBean.TYPE_TOKEN) {
                // 奖品icon
                rewardIcon = getDrawableById(bonusWinAward.getValImg());
            } else {
                if (CURRENCY.equals(bonusWinAward.getCurrencySymbol())) { // 美元
                    rewardIcon = getDrawableById(R.drawable.scratc_card_coin);
                } else {// 其他货币
                    rewardIcon = getOtherCurrency(bonusWinAward.getCurrencySymbol());
                }
            }

            Drawable lotteryIcon;
            if (lotteryType == AbsAwardBean.TYPE_TOKEN) {
                // 彩金icon
                lotteryIcon = getDrawableById(lotteryWinAward.getValImg());
            } else {
                if (CURRENCY.equals(lotteryWinAward.getCurrencySymbol())) {
                    lotteryIcon = getDrawableById(R.drawable.scratc_card_coin);
                } else {
                    lotteryIcon = getOtherCurrency(lotteryWinAward.getCurrencySymbol());
                }
            }

            // The lottery award fills the first row and the bonus fills the second, the reverse of
            // the order in which the icons were built.
            mIconView[RowIndex.FIRST].setImageDrawable(lotteryIcon);
            mIconView[RowIndex.SECOND].setImageDrawable(rewardIcon);

            String winFormatRet = Utils.formatVal(lotteryWinAward);
            mAmounts[RowIndex.FIRST].setText(String.format("%s!", winFormatRet)); // 彩金的数量

            winFormatRet = Utils.formatVal(bonusWinAward);
            mAmounts[RowIndex.SECOND].setText(String.format("%s!", winFormatRet)); // 奖品的数量
            // The taller frame fits both visible rows.
            setFrameHeight(WRAPPER_HEIGHT);
        }


    }

}
