/*
 * Loads the user's credit and the gift-card goods for the view, and runs the redeem flow. loadData
 * first calls refreshCredit with null, then one UserStockAction returns user info and goods
 * together as a pair. onRedeem chains two actions: a fresh stock check across all goods, then the
 * redeem request. The view's callback is called only when the redeem action delivers its response.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimplePresenter;
import com.cs.bd.luckydog.core.http.api.GoodsAction;
import com.cs.bd.luckydog.core.http.api.RedeemActionV2;
import com.cs.bd.luckydog.core.http.api.UserStockAction;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.RedeemRespV2;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.SimpleCallback;
import com.cs.bd.luckydog.core.util.ToastUtil;

import java.util.List;

public class GiftCardPresenter extends SimplePresenter<IGiftCardContract.View> implements IGiftCardContract.Presenter {

    public static final String TAG = "GiftCardPresenter";

    public GiftCardPresenter() {
        super(IGiftCardContract.View.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the balance and stock when the user returns to the
        // screen.
        loadData();
    }

    @Override
    public void loadData() {
        // GiftCardView ignores null, so the balance already shown stays until the response below
        // arrives.
        getView().refreshCredit(null);

        // The response pair carries user info in first and the goods list in second.
        postBlockRetryAction(new UserStockAction(GoodsAction.RedeemWay.REDEEM_CASH), new Callback<Pair<UserInfoV2, List<Goods>>>() {
            @Override
            public void onCall(Pair<UserInfoV2, List<Goods>> userInfoV2ListPair) {
                getView().refreshCredit(userInfoV2ListPair.first);
                getView().displayGiftCard(userInfoV2ListPair.second);
            }
        });
    }

    @Override
    public void onRedeem(final Context context, final RedeemParams params, final Callback<Void> callback) {

        // Stock is fetched again just before redeeming, so a sold-out card gets a toast instead of
        // a redeem request. The card being redeemed is looked up among all goods.
        postBlockRetryAction(new GoodsAction(GoodsAction.RedeemWay.REDEEM_ALL), new Callback<List<Goods>>() {
            @Override
            public void onCall(List<Goods> goods) {
                // pickGoods chooses the goods that match params from the fresh list. A null result
                // counts as zero stock.
                Goods good = params.pickGoods(goods);
                int stock = good != null ? good.getStock() : 0;
                // Zero or negative stock, including a card that is no longer listed, shows the
                // "unable" toast and sends no redeem request, so the callback is never called.
                if (stock <= 0) {
                    ToastUtil.show(context, R.string.luckydog_gift_card_detail_unable);
                } else {
                    postBlockRetryAction(new RedeemActionV2(params), new Callback<RedeemRespV2>() {
                        @Override
                        public void onCall(RedeemRespV2 redeemResp) {
                            // The response body is not read here; reaching this point is what
                            // triggers the view's follow-up dialog.
                            SimpleCallback.call(callback);
                        }
                    });
                }
            }
        });
    }
}
