/*
 * Builds the consume request. The constructor copies every field out of ConsumeParams, and
 * prepareRequest serializes those fields as a JSON POST body for /api/v1/consume. tellCode turns
 * two business codes into specific ApiExceptions and passes every other code to the base handling.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.MediaTypes;
import com.cs.bd.luckydog.core.http.bean.ConsumeParams;
import com.cs.bd.luckydog.core.http.bean.ConsumeResponse;
import com.cs.bd.luckydog.core.util.LogUtils;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ConsumeAction extends AbsCurrencyAction<ConsumeResponse> {
    private static final String TAG = " ConsumeAction";
    private long mOrderId;
    private String mPrice;
    private int mPriceType;
    private String mGoodsId;
    private int mGoodsType;
    private String mGoodsName;
    private String mDescription;
    private String mExtra;

    public ConsumeAction(ConsumeParams params) {
        super(TAG, ConsumeResponse.class, "/api/v1/consume");
        mOrderId = params.getOrderId();
        mPrice = params.getPrice();
        mPriceType = params.getPriceType();
        mGoodsId = params.getGoodsId();
        mGoodsType = params.getGoodsType();
        mGoodsName = params.getGoodsName();
        mDescription = params.getDescription();
        mExtra = params.getExtra();

        // This runs on every construction, so no consume action goes out without the base class's
        // forced-settlement setting.
        setForceSettlement();
    }

    @Override
    protected void prepareRequest(Request.Builder builder) throws Exception {
        // The base preparation runs first, so its settings stay in place; the JSON body is
        // attached last, and builder.post also makes the method POST.
        super.prepareRequest(builder);
        final JSONObject body = new JSONObject();
        // The keys are the server's snake_case field names. JSONObject.put with a null value
        // removes the key, so a null String field is left out of the body rather than sent as
        // null.
        body.put("order_id", mOrderId);
        body.put("price", mPrice);
        body.put("price_type", mPriceType);
        body.put("goods_id", mGoodsId);
        body.put("goods_type", mGoodsType);
        body.put("goods_name", mGoodsName);
        body.put("description", mDescription);
        body.put("extra", mExtra);
        LogUtils.i(TAG, "request body = " + body);

        final RequestBody requestBody = RequestBody
                .create(MediaTypes.JSON, body.toString());
        builder.post(requestBody);
    }

    @Override
    protected void tellCode(int bizCode) throws Exception {
        // These checks run before super.tellCode so the two codes raise their own messages. For
        // example, code 10016 yields the insufficient-balance exception, and any other code goes
        // to the base rule.
        if(bizCode == 10016)
            throw new ApiException("Insufficient balance, consumption failed.",bizCode);
        if(bizCode == 10017)
            throw new ApiException("Consumed, consumption failed.",bizCode);
        super.tellCode(bizCode);
    }
}
