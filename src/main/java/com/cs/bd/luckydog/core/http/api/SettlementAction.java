/*
 * Posts a list of play ids to the offline settlement endpoint as a JSON body. It accepts only a
 * reply whose SettlementResp reports success and throws ApiException otherwise.
 */
package com.cs.bd.luckydog.core.http.api;

import android.support.annotation.NonNull;

import com.cs.bd.luckydog.core.http.MediaTypes;
import com.cs.bd.luckydog.core.http.bean.SettlementResp;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.util.DataUtil;
import flow.frame.util.JSON;

import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettlementAction extends LuckyDogAction<SettlementResp> {
    public final static String TAG = "SettlementAction";
    private final List<Long> mPlayIds;

    public SettlementAction(List<Long> playIds) {
        super(TAG, SettlementResp.class, "/api/v1/activity/outline/settlement");
        // The caller's list is held by reference and read only when the request is prepared, so
        // changes made before then are sent.
        mPlayIds = playIds;
    }

    @Override
    protected void prepareRequest(Request.Builder builder) throws Exception {
        super.prepareRequest(builder);
        final JSONObject body = new JSONObject();
        JSONArray playIds = new JSONArray();
        // Null entries are dropped; for example, the ids [3, null, 7] become play_ids [3,7].
        int playIdSize = DataUtil.getSize(mPlayIds);
        for(int i = 0; i < playIdSize; i++) {
            Long item = mPlayIds.get(i);
            if(item != null){
                playIds.put(item.longValue());
            }
        }
        body.put("play_ids", playIds);
        LogUtils.i(TAG, "request body = " + body);

        final RequestBody requestBody = RequestBody
                .create(MediaTypes.JSON, body.toString());
        builder.post(requestBody);
    }

    @Override
    protected SettlementResp parse(@NonNull String value) throws Exception {

        // Parses straight into SettlementResp and skips the base parse. A null result and a
        // non-success status both raise the same ApiException.
        SettlementResp resp = JSON.from(value, SettlementResp.class);

        if(resp == null || !resp.isSuccessfully())
            throw new ApiException("离线结算接口返回状态码异常");

        return resp;
    }
}
