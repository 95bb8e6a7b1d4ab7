/*
 * Extends the claim request with a local fallback. When the claim reply has a 5xx status, it runs
 * HealthAction synchronously. If the health check reports failure and the raffle result carried
 * awards, it records that many local settlements in the earn config and returns a synthesized
 * reply with a fixed point amount. Every other case, including a failing health call, falls
 * through to the normal claim handling.
 */
package com.cs.bd.luckydog.core.http.api;

import android.support.annotation.NonNull;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.ClaimRespV2;
import com.cs.bd.luckydog.core.http.bean.HealthBean;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.util.DataUtil;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 容灾手段：兜底结算方法
 */
public class SafeClaimAction extends ClaimActionV2 {
    public static final String TAG = "SafeClaimAction";
    /** 兜底结算额度 */
    private static final int LOCAL_SETTLEMENT_TOKEN = 1000;

    public SafeClaimAction(RaffleResp raffleResp) {
        super(raffleResp);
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
    protected ClaimRespV2 onRespReceived(Response response) {
        // Only statuses of 500 and above trigger the fallback; for example, a 503 leads to the
        // health check, while a 404 goes straight to the base handler.
        if (response.code() >= 500) {
            LogUtils.d(TAG, "onRespReceived: 请求结算发生 500 异常");
            try {
                HealthAction healthAction = new HealthAction();
                // proceed runs the health request on the current thread, which adds a second
                // network round trip inside the claim handling.
                HealthBean healthBean = healthAction.proceed();
                if (!healthBean.isSuccessfully()) {
                    // 本地执行结算
                    int localSettlementRecordCount = DataUtil.getSize(mRaffleResp.getAwards());
                    LogUtils.d(TAG, "onRespReceived: 服务器状态异常，判定为本地结算，结算数量 = ", localSettlementRecordCount);
                    if (localSettlementRecordCount > 0) {
                        // 返回假的value
                        LuckyDogCore core = LuckyDogCore.getInstance();
                        Configs configs = Configs.getInstance(core.getHostContext());
                        // The settlements are recorded before the reply is built, so the count is
                        // kept even if parse later throws; the catch then logs the error and the
                        // base handler runs.
                        configs.getEarnConfig().addLocalSettlementRecord(localSettlementRecordCount);
                        String fakeResp = fakeResponse(healthBean);
                        // The envelope carries code 10000, the timestamp mapped from the health
                        // bean, and the fake claim's string form in data, and it goes through the
                        // normal parse.
                        JSONObject json = new JSONObject();
                        json.put("code", 10000);
                        json.put("timestamp", healthBean.mapNowTimestamp());
                        json.put("data", fakeResp);
                        return parse(json.toString());
                    }
                } else {
                    LogUtils.d(TAG, "onRespReceived: 服务器状态正常，无需本地结算");
                }
            } catch (Exception e) {
                // Any failure in the health call or in building the fake reply is swallowed here,
                // leaving the original response to the base handler.
                e.printStackTrace();
                LogUtils.d(TAG, "onRespReceived: 获取服务器状态异常，无法处理本地结算逻辑：", e);
            }
        }
        return super.onRespReceived(response);
    }

    @NonNull
    private String fakeResponse(HealthBean healthBean) {
        // The fake claim forces point use with 1000 points and takes the health bean's timestamp.
        ClaimRespV2 respV2 = new ClaimRespV2();
        respV2.setForceUsePoint(true);
        respV2.setPoint(LOCAL_SETTLEMENT_TOKEN);
        respV2.setTimestamp(healthBean.mapNowTimestamp());
        return respV2.toString();
    }
}
