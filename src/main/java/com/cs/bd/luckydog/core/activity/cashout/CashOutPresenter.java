/*
 * Presenter for the cash-out screen: it loads the balance with the first goods price, checks stock
 * when the user taps withdraw, and submits a redeem request. Every request goes through
 * postBlockRetryAction, so each shows the loading indicator and offers a retry dialog on failure
 * unless a handler claims the error.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.content.Context;
import android.support.v4.util.Pair;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimplePresenter;
import com.cs.bd.luckydog.core.http.api.ApiException;
import com.cs.bd.luckydog.core.http.api.GoodsAction;
import com.cs.bd.luckydog.core.http.api.RedeemActionV2;
import com.cs.bd.luckydog.core.http.api.UserStockAction;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.RedeemRespV2;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.ResultCallback;
import com.cs.bd.luckydog.core.util.ToastUtil;

import java.util.List;

public class CashOutPresenter extends SimplePresenter<ICashOutContract.View> implements ICashOutContract.Presenter {

    public static final String TAG = "CashOutPresenter";

    public CashOutPresenter() {
        super(ICashOutContract.View.class);
    }

    /**
     * Reloads on every resume, so the balance also refreshes when the screen comes back into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        // The pair carries the user info and the goods list; only the first goods' price is passed
        // on, and the view uses it as the withdrawal threshold.
        postBlockRetryAction(new UserStockAction(GoodsAction.RedeemWay.REDEEM_TOKEN),
                new Callback<Pair<UserInfoV2, List<Goods>>>() {
                    @Override
                    public void onCall(Pair<UserInfoV2, List<Goods>> pair) {
                        Goods goods = DataUtil.getFirst(pair.second);
                        getView().displayCash(pair.first, goods.getPrice());
                    }
                });
    }

    /**
     * 点击提现时，检查数据是否有库存
     */
    @Override
    public void checkStock(final Callback<List<Goods>> callback) {
        postBlockRetryAction(new GoodsAction(GoodsAction.RedeemWay.REDEEM_TOKEN), new Callback<List<Goods>>() {

            @Override
            public void onCall(List<Goods> goods) {
                callback.onCall(goods);
            }
        }, new ResultCallback<Throwable, Boolean>() {

            @Override
            public Boolean onCall(Throwable throwable) {
                // Error 10013 from the API is claimed here with a toast, so no retry dialog
                // appears; any other error returns false and gets the retry dialog.
                if (throwable instanceof ApiException) {
                    ApiException apiException = (ApiException) throwable;
                    int state = apiException.mErr;
                    if (state == 10013) {
                        //商品卡券不可用
                        ToastUtil.show(getResContext(), R.string.luckydog_gift_card_detail_unable);
                        return true;
                    }
                }
                return false;
            }

        });
    }

    /**
     * 提交提现申请
     */
    @Override
    public void onRedeem(final Context context, final RedeemParams params) {
        //检查商品有没有库存
        postBlockRetryAction(new GoodsAction(GoodsAction.RedeemWay.REDEEM_ALL), new Callback<List<Goods>>() {

            @Override
            public void onCall(List<Goods> goods) {
                // Stock is checked again against the full goods list, picking the item matching
                // the params; a missing item counts as zero stock, giving the toast instead of a
                // request.
                Goods good = params.pickGoods(goods);
                int stock = good != null ? good.getStock() : 0;
                if (stock <= 0) {
                    ToastUtil.show(context, R.string.luckydog_gift_card_detail_unable);
                } else {
                    // The redeem request is posted only after this second check passes; on success
                    // the view shows the completion dialog.
                    postBlockRetryAction(new RedeemActionV2(params), new Callback<RedeemRespV2>() {

                        @Override
                        public void onCall(RedeemRespV2 redeemRespV2) {
                            getView().displayComplete();
                        }
                    });
                }
            }
        });
    }
}
