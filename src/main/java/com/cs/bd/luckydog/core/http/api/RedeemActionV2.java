package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.MediaTypes;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.RedeemRespV2;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Redeems one goods for the user's cash or points; the params travel as the JSON body.
 */
public class RedeemActionV2 extends LuckyDogAction<RedeemRespV2> {
    public static final String TAG = "RedeemActionV2";

    private final RedeemParams mParams;

    public RedeemActionV2(RedeemParams params) {
        super(TAG, RedeemRespV2.class, "/api/v2/redeem");
        mParams = params;
    }

    @Override
    protected void prepareRequest(Request.Builder builder) throws Exception {
        super.prepareRequest(builder);
        builder.post(RequestBody.create(MediaTypes.JSON, mParams.toString()));
    }
}
