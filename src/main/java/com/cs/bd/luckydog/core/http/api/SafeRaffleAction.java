/*
 * Extends the raffle request with the same local fallback that SafeClaimAction uses. On a 5xx
 * reply it runs HealthAction. When the health check reports failure, it records one local
 * settlement in the earn config and returns a synthesized raffle result holding a single type-5
 * award of 1000. Otherwise the base handler sees the real response. The three constructors forward
 * ids, events or the allowNotSupport flag to RaffleAction.
 */
package com.cs.bd.luckydog.core.http.api;

import android.support.annotation.NonNull;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.HealthBean;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 容灾手段：兜底结算
 */
public class SafeRaffleAction extends RaffleAction {
    public static final String TAG = "SafeRaffleAction";
    /** 兜底结算额度 */
    private static final int LOCAL_SETTLEMENT_TOKEN = 1000;

    public SafeRaffleAction(boolean allowNotSupport, @NonNull int... ids) {
        super(allowNotSupport, ids);
    }

    public SafeRaffleAction(@NonNull Event... events) {
        super(events);
    }

    public SafeRaffleAction(@NonNull int... ids) {
        super(ids);
    }

    @Override
    protected Response exec(Request request) throws Exception {
        Response response;
        if (Boolean.TRUE.toString().equals("false")) {
            LogUtils.d(TAG, "exec: 强制结算 500");
            response = new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_2)
                    .message("")
                    .code(500)
                    .build();
        } else {
            response = super.exec(request);
        }
        return response;
    }

    @Override
    protected RaffleResp onRespReceived(Response response) {
        // The same 5xx gate as the claim action: a 500 or 502 runs the health check, and any lower
        // code goes straight to the base handler.
        if (response.code() >= 500) {
            LogUtils.d(TAG, "onRespReceived: 请求结算发生 500 异常");
            try {
                HealthAction healthAction = new HealthAction();
                // If proceed returns null, the call below throws, and the catch hands the original
                // response to the base handler.
                HealthBean healthBean = healthAction.proceed();
                if (!healthBean.isSuccessfully()) {
                    // 本地执行结算
                    int localSettlementRecordCount = 1;
                    LogUtils.d(TAG, "onRespReceived: 服务器状态异常，判定为本地结算，结算数量 " + localSettlementRecordCount);
                    // 返回假的value
                    LuckyDogCore core = LuckyDogCore.getInstance();
                    Configs configs = Configs.getInstance(core.getHostContext());
                    // The record is written before parse, so it stays counted even if the parse
                    // below fails.
                    configs.getEarnConfig().addLocalSettlementRecord(localSettlementRecordCount);
                    String fakeResp = fakeResponse(healthBean);
                    JSONObject json = new JSONObject();
                    // Uses the same envelope shape as the claim fallback, with the synthesized
                    // raffle result's string form placed in data.
                    json.put("code", 10000);
                    json.put("timestamp", healthBean.mapNowTimestamp());
                    json.put("data", fakeResp);
                    return parse(json.toString());
                } else {
                    LogUtils.d(TAG, "onRespReceived: 服务器状态正常，无需本地结算");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "onRespReceived: 获取服务器状态异常，无法处理本地结算逻辑：", e);
            }
        }
        // Reached for any reply below 500, when the server reports healthy, or when any exception
        // occurs during the fallback.
        return super.onRespReceived(response);
    }

    @NonNull
    private String fakeResponse(HealthBean healthBean) {
        WinAward award = new WinAward();
        // The single award carries type 5 and the content "1000" as a string, so any reader of the
        // awards sees one award of that type worth 1000.
        award.setType(5);
        award.setContent(String.valueOf(LOCAL_SETTLEMENT_TOKEN));
        List<WinAward> awards = new ArrayList<>();
        awards.add(award);
        RaffleResp respV2 = new RaffleResp();
        respV2.setAwards(awards);
        respV2.setTimestamp(healthBean.mapNowTimestamp());
        return respV2.toString();
    }
}
