/*
 * Shows a gift card's name, description, remaining stock, money price and token price, and decides
 * from the stock and the token balance passed in whether it can be redeemed. When it can, a redeem
 * button appears and fires the onRedeem callback; otherwise a tip explains that the card is out of
 * stock or how many tokens are missing. The back key is swallowed only while the caller has set
 * the flag through setCurBack, and redeeming clears that flag. Showing the dialog and pressing
 * redeem each report a statistics event tagged with the entry source.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.BaseDialog;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.SimpleCallback;
import com.cs.bd.luckydog.core.widget.LuckyFontTextView;

import java.text.NumberFormat;

/**
 * 礼品卡详情dialog
 */
public class GiftCardDetailDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Shown in place of the point price when the goods report a point price of zero, and printed
     * without grouping separators.
     */
    public static final int GIFT_CARD_TOKEN_LIMIT = 6500000;

    private Context mContext;
    private String mPosition;
    
    private TextView mTvTitle;          //Title
    private TextView mTvDescribe;       //Describe

    //Left Number
    private TextView mTvNumber;
    private String mLeft;

    //Price
    private TextView mPrice;
    //Token
    private TextView mTotalToken;

    private LuckyFontTextView mTvBtn;    //Redeem or Submit
    private LuckyFontTextView mBtnOk;    //Ok

    private LinearLayout mTipsContainer;
    private TextView     mTips;
    
    private Callback<Void> onRedeem; 

    private String  mEnough;         // token不足tips
    private String  mRemind;         // 不可兑换tips
    private int     mPointPrice;     // gift card point price
    private int     mNumber;         // number
    private int     mToken;
    /**
     * Gates the back key: while true, back is consumed and the dialog stays open. It is set
     * through setCurBack and reset on redeem.
     */
    private boolean mIsCurBack = false;

    /**
     * gift card goods
     * @param from
     * @param goods
     */
    public GiftCardDetailDialog(@NonNull Activity activity, @NonNull Context resContext, Goods goods, String from, int token) {
        super(activity, resContext, R.style.FullScreenDialog);

        setCanceledOnTouchOutside(false);

        View v = View.inflate(resContext, R.layout.activity_gift_card_detail, null);

        mContext = resContext;
        mPosition = from;
        // mToken has to be set before initViews, because initViewVisibility compares it with the
        // point price. initDatas likewise comes first so the tip strings are loaded before they
        // are used.
        mToken = token;
        initDatas(resContext);
        initViews(resContext, v, goods);

        handleKeycodeBack();

        DisplayMetrics dm = resContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels);
        setContentView(v, layoutParams);

        Statistics.uploadGiftCardDeatilShow(activity, from);
    }

    //handle key code back，consume it only while mIsCurBack is set
    private void handleKeycodeBack() {

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && mIsCurBack == true;                   //不操作，不关闭dialog
            }
        });
    }

    private void initDatas(Context context) {
        mLeft = context.getText(R.string.luckydog_gift_card_remind).toString();
        mEnough = context.getText(R.string.luckydog_gift_card_detail_tips).toString();
        mRemind = context.getText(R.string.luckydog_gift_card_detail_unable).toString();
    }

    private void initViews(Context context, View v, Goods goods) {
        mTvTitle = (TextView) v.findViewById(R.id.tv_title);
        mTvDescribe = (TextView) v.findViewById(R.id.tv_content);

        mTvNumber = (TextView) v.findViewById(R.id.tv_left_number);

        mPrice = (TextView) v.findViewById(R.id.tv_price);
        mTotalToken = (TextView) v.findViewById(R.id.tv_total_token);
        String title = goods.getName();
        String describe = goods.getDescription();
        mNumber = goods.getStock();
        mPointPrice = goods.getPointPrice();

        // TextUtils.isEmpty already covers null; an empty name or description is replaced by a
        // single space.
        mTvTitle.setText(title == null || TextUtils.isEmpty(title) ? " " : title);
        mTvDescribe.setText(describe == null || TextUtils.isEmpty(describe) ? " " : describe);

        // Shows the raw stock count, a space, then the localized remaining label; a stock of 3
        // gives "3 " followed by that label.
        mTvNumber.setText(mNumber + " " + mLeft);            //剩余数量
        mPrice.setText(goods.getCurrencySymbol() + goods.getPrice());      //显示货币单位
        // A zero point price shows the limit constant as is. Any other value goes through the
        // default-locale number format, so 6500 may appear as "6,500" in locales that group by
        // thousands.
        mTotalToken.setText(mPointPrice == 0 ? String.valueOf(GIFT_CARD_TOKEN_LIMIT):"" + NumberFormat.getNumberInstance().format(mPointPrice));              //PointPrice

        mTipsContainer = (LinearLayout) v.findViewById(R.id.ll_tips_container);
        mTips = (TextView) v.findViewById(R.id.tv_tips);
        mTvBtn = (LuckyFontTextView) v.findViewById(R.id.iv_redeem);
        mTvBtn.setOnClickListener(this);
        
        mBtnOk = (LuckyFontTextView) v.findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(this);

        initViewVisibility();
    }
    
    //初始化状态
    private void initViewVisibility() {
        // Both the stock and the balance must allow it: stock 2, price 5000 and balance 5000 is
        // redeemable, while a balance of 4999 is not.
        if(mNumber > 0 && mToken >= mPointPrice){             //可以兑换
            mTvBtn.setVisibility(View.VISIBLE);
            mTipsContainer.setVisibility(View.GONE);
        }else {                                             //不可以兑换
            mTvBtn.setVisibility(View.GONE);
            mTipsContainer.setVisibility(View.VISIBLE);
            // Being out of stock takes precedence over a token shortfall, so stock 0 shows the
            // unavailable tip whatever the balance.
            if(mNumber <= 0){                               //缺货
                mTips.setText(mRemind);
            }else {                                         //mToken不足
                // The shortfall is inserted into the tips format string: price 5000 and balance
                // 3000 give 2000, formatted for the default locale.
                mTips.setText(String.format(mEnough, NumberFormat.getNumberInstance().format(mPointPrice - mToken)));
            }               
        }
    }
    
    @Override
    public void onClick(View v) {
        if(v == mTvBtn){                   //Redeem
            // The flag is cleared before the callback, so back works again afterwards unless the
            // callback sets it once more through setCurBack.
            mIsCurBack = false;
            // Redeem does not dismiss the dialog; closing it afterwards is left to the callback or
            // the Ok button.
            SimpleCallback.call(onRedeem);
            Statistics.uploadRedeemClick(mContext, mPosition);              //上传兑换点击
        }else if(v == mBtnOk){              //Ok
            dismiss();
        }
    }



    public GiftCardDetailDialog onRedeem(Callback<Void> onRedeem){
        this.onRedeem = onRedeem;
        return this;
    }

    public void setCurBack(boolean b){
        mIsCurBack = b;
    }
}
