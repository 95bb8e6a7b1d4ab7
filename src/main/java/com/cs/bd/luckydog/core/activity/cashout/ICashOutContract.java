/*
 * Pairs the cash-out view and presenter interfaces that CashOutView and CashOutPresenter
 * implement; each side finds the other by these types through the contract.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.content.Context;

import com.cs.bd.luckydog.core.activity.base.IPresenter;
import com.cs.bd.luckydog.core.activity.base.IView;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.util.Callback;

import java.util.List;

public interface ICashOutContract {

    interface View extends IView {
        /**
         * price is the goods price as text; it must parse as a float.
         */
        void displayCash(UserInfoV2 userInfoV2, String price);

        void displayComplete();
    }

    interface Presenter extends IPresenter {
        void loadData();
        void checkStock(Callback<List<Goods>> callback);
        void onRedeem(Context context, RedeemParams params);
    }
}
