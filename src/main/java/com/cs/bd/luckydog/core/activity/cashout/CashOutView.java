/*
 * Cash-out screen view: it shows the balance as progress toward a price, enables the withdraw
 * button only once the balance reaches that price, and drives the redeem flow. A tap asks the
 * presenter to check stock, an item with stock opens the redeem dialog, and its submit calls the
 * presenter's onRedeem. displayComplete then shows an inform dialog whose exit reloads the data.
 * The price text inside the hint is highlighted in red.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleView;
import com.cs.bd.luckydog.core.activity.slot.dialog.InformDialog;
import com.cs.bd.luckydog.core.activity.slot.dialog.RedeemDialog;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.ToastUtil;
import com.cs.bd.luckydog.core.widget.ProgressView;
import com.cs.bd.luckydog.core.widget.TopBar;

import java.util.List;

public class CashOutView extends SimpleView<ICashOutContract.Presenter> implements ICashOutContract.View, View.OnClickListener {

    public static final String TAG = "CashOutView";

    private ProgressView mProgress;
    private TextView mProgressText;
    private TextView mContent;
    private TopBar mTopBar;
    private Button mBtn;

    /**
     * Text shown in the content line when no stock is available, read once in initView.
     */
    private String mUnEnough;

    /**
     * Kept so displayComplete can dismiss the dialog that started the redeem.
     */
    private RedeemDialog mRedeemDialog;
    private InformDialog mAskContinueDialog;

    public CashOutView() {
        super(ICashOutContract.Presenter.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out);
        initView();
        //提现页展示
        Statistics.uploadCashOutShow(getActivity());
    }

    private void initView() {
        mProgress = findViewById(R.id.progress);
        mProgressText = findViewById(R.id.tv_progress);
        mTopBar = findViewById(R.id.topBar);
        mTopBar.setReturnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDelegate().finish();
            }
        });

        mUnEnough = getResContext().getText(R.string.luckydog_gift_card_detail_unable).toString();
        mBtn = findViewById(R.id.iv_btn);
        mBtn.setOnClickListener(this);
        // The button starts disabled with an empty 0 of 100 progress until displayCash shows a
        // balance that reaches the price.
        mBtn.setEnabled(false);

        mProgress.setProgress(0.0F, 100.0F);
        mProgressText.setText("0.0");
        mContent = findViewById(R.id.tv_content);
    }

    /**
     * 显示提现的Dialog
     */
    private void showRedeemDialog(final Goods goods) {
        // A new dialog is built on each call, replacing the earlier reference. The goods object
        // captured here supplies the id for the redeem params.
        mRedeemDialog = new RedeemDialog(getActivity(), getResContext(), "2");
        mRedeemDialog.onRedeemCallBack(new Callback<UserInfoV2>() {

            @Override
            public void onCall(UserInfoV2 userInfo) {
                //用户信息
                RedeemParams params = new RedeemParams()
                        .setUserInfo(userInfo)
                        .setGoodsId(goods.getId())
                        .setRemark("cashout")
                        .setCostType(1);
                getPresenter().onRedeem(getResContext(), params);
            }
        });
        mRedeemDialog.show();
    }

    /**
     * 显示当前余额和提现进度
     */
    @Override
    public void displayCash(UserInfoV2 userInfo, String price) {
        // A null or empty value leaves the screen as it was, with the button still in its last
        // state.
        if (userInfo == null || price == null || TextUtils.isEmpty(price)) {
            return;
        }

        refreshLayout(userInfo, price);

    }

    @SuppressLint("StringFormatInvalid")
    private void refreshLayout(UserInfoV2 userInfo, String price) {
        // Both strings are parsed as floats. For example cash "12.5", price "10" and currency
        // "USD" give progress 12.5 of 10, the text "USD 12.5", an enabled button and the tips
        // string with "USD 10"; cash "3" gives a disabled button and the introduce string.
        String cash = userInfo.getCash();
        String currency = userInfo.getCurrency();
        String newPrice = currency + " " + price;
        float cashCount = Float.parseFloat(cash);//当前Cash
        float maxPrice = Float.parseFloat(price);//提取上限
        mProgress.setProgress(cashCount, maxPrice);
        mProgressText.setText(currency + " " + cash );
        if (cashCount >= maxPrice) {
            //余额已满足提取条件
            mBtn.setEnabled(true);

            setSpecialPriceColor(R.string.luckydog_cash_out_tips, newPrice);
        } else {
            //不满足提取条件
            mBtn.setEnabled(false);
            setSpecialPriceColor(R.string.luckydog_cash_out_introduce, newPrice);
        }
    }

    /**
     *  设置价格显示颜色为红色
     */
    private void setSpecialPriceColor(int id, String newPrice) {
        // newPrice fills the string's format argument, so the span normally finds it; if the
        // resource text does not contain it, start is -1 and the text is set without color.
        String tips = getResContext().getString(id, newPrice);
        SpannableStringBuilder builder = new SpannableStringBuilder(tips);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // The red span covers newPrice where the text holds it. For example, "USD 10" covers 6
        // characters.
        int start = tips.indexOf(newPrice);
        int end = start + newPrice.length();
        if (start >= 0) {
            builder.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mContent.setText(builder);
    }

    @Override
    public void displayComplete() {
        //提现完成，弹出提示Dialog，关闭后刷新数据
        mAskContinueDialog = new InformDialog(getActivity(), getResContext());
        mAskContinueDialog.onExit(new Callback<Void>() {
            @Override
            public void onCall(Void p) {
                getPresenter().loadData();
            }
        });
        mAskContinueDialog.show();
        // The redeem dialog is closed after the inform dialog opens; mRedeemDialog was set by
        // showRedeemDialog, whose submit leads to this call.
        mRedeemDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtn) {
            //立即提取逻辑
            getPresenter().checkStock(new Callback<List<Goods>>() {

                @Override
                public void onCall(List<Goods> goods) {
                    // An empty list or a first item without stock shows the unavailable message;
                    // only the first item is considered here.
                    if (goods == null || goods.size() == 0) {
                        showStockUnable();
                    } else {
                        Goods good = DataUtil.getFirst(goods);
                        int stock = good.getStock();
                        if (stock <= 0) {
                            showStockUnable();
                        } else {
                            showRedeemDialog(good);
                        }
                    }
                }
            });

            //提现按钮点击事件
            Statistics.uploadCashOutClick(getActivity());
        }
    }

    /**
     * 没有库存时显示
     */
    private void showStockUnable() {
        // Replaces the hint text in the content line as well as showing the toast.
        mContent.setText(mUnEnough);
        //toast提示
        ToastUtil.show(getResContext(),R.string.luckydog_gift_card_detail_unable);
    }
}
