/*
 * Defines the contract between the gift-card view and its presenter: the presenter pushes credit
 * and goods into the view, and the view calls loadData and onRedeem.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.content.Context;

import com.cs.bd.luckydog.core.activity.base.IPresenter;
import com.cs.bd.luckydog.core.activity.base.IView;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.util.Callback;

import java.util.List;

public interface IGiftCardContract {

    interface View extends IView {

        void displayGiftCard(List<Goods> list);

        void refreshCredit(UserInfoV2 userInfo);
    }

    interface Presenter extends IPresenter {

        void loadData();

        /**
         * The callback runs after the redeem response arrives. In GiftCardPresenter it is skipped
         * when the stock check finds no stock.
         */
        void onRedeem(Context context, RedeemParams params, Callback<Void> callback);
    }
}
