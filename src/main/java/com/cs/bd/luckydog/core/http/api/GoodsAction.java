/*
 * Fetches the goods list from /api/v1/goods and narrows it by the redeem way passed to the
 * constructor. parseData turns the data text into goods through Gson and the list type token, then
 * either copies the whole list or keeps one matching entry. An empty result at either stage raises
 * ApiException with code -10001, so callers see it as no result.
 */
package com.cs.bd.luckydog.core.http.api;

import android.support.annotation.IntDef;

import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.util.JSON;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品请求
 */
public class GoodsAction extends AbsCurrencyAction<List<Goods>> {

    public static final String TAG = "GoodsAction";

    /**
     * Captures the generic List<Goods> type so Gson can rebuild the element type at runtime.
     */
    private static final Type TYPE = new TypeToken<List<Goods>>() {
    }.getType();

    /**
     * One of the RedeemWay values; it decides how parseData filters.
     */
    private int mCurrentType;

    public GoodsAction(@RedeemWay int costType) {
        super(TAG, TYPE, "/api/v1/goods");
        this.mCurrentType = costType;
    }

    @Override
    protected List<Goods> parseData(String data) throws Exception {
        List<Goods> goods = JSON.from(data, mType);
        if (goods == null || goods.size() <= 0) {
            //接口返回异常的情况也算作无返回
            throw new ApiException("Error code : -10001", -10001);
        }
        List<Goods> newGoods = new ArrayList<>();
        // REDEEM_ALL returns a fresh copy of every item, so the caller never holds the parsed list
        // itself.
        if (mCurrentType == RedeemWay.REDEEM_ALL) {
            newGoods.addAll(goods);
            return newGoods;
        }
        // For the other ways the loop stops at its first match, so the result has at most one
        // item.
        for (int i = 0; i < goods.size(); i++) {
            Goods good = goods.get(i);
            if (RedeemWay.REDEEM_CASH == good.getRedeemWay() && mCurrentType == RedeemWay.REDEEM_TOKEN) {
                newGoods.add(good);
                break;
            }
            if (RedeemWay.REDEEM_TOKEN == good.getRedeemWay() && mCurrentType == RedeemWay.REDEEM_CASH) {
                newGoods.add(good);
                break;
            }
        }
        if (newGoods.size() == 0) {
            //接口返回异常的情况也算作无返回
            throw new ApiException("Error code : -10001", -10001);
        }
        return newGoods;
    }

    /**
     * Source-retention IntDef: lint checks the constructor argument at compile time, and nothing
     * is kept at runtime.
     */
    @IntDef({
            RedeemWay.REDEEM_ALL,
            RedeemWay.REDEEM_TOKEN,
            RedeemWay.REDEEM_CASH
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface RedeemWay {

        int REDEEM_ALL = 0;
        int REDEEM_TOKEN = 1;
        int REDEEM_CASH = 2;
    }
}
