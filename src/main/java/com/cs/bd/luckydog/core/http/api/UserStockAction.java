/*
 * Runs a user-info request and a goods request for one redeem way as a single merged action, and
 * returns the two results as a pair with the user info first.
 */
package com.cs.bd.luckydog.core.http.api;

import android.support.v4.util.Pair;

import com.cs.bd.luckydog.core.http.MergeAction;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

import java.util.List;

/**
 * The user's info and the goods of one redeem way, fetched one after the other.
 */
public class UserStockAction extends MergeAction<Pair<UserInfoV2, List<Goods>>> {
    public static final String TAG = "UserStockAction";

    public UserStockAction(@GoodsAction.RedeemWay int costType) {
        super(TAG);
        merge(new UserInfoActionV2());
        merge(new GoodsAction(costType));
    }

    @Override
    protected Pair<UserInfoV2, List<Goods>> prepareResult(MergedResult result) throws Exception {
        // Each result is fetched by the class of the action that produced it, so the two lookups
        // here must match the two actions merged in the constructor.
        UserInfoV2 userInfo = result.get(UserInfoActionV2.class);
        List<Goods> goods = result.get(GoodsAction.class);
        return Pair.create(userInfo, goods);
    }
}
