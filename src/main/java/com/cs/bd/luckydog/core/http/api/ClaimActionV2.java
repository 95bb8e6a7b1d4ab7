/*
 * Posts a claim for a finished raffle, identified by its play id in the query string. Once the
 * server answers, it bumps the local earn-config record of each raffled event, stamped with the
 * server's time. The events or ids come from the RaffleResp that RaffleAction filled in, so a
 * claim is built from the response of an earlier raffle.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.MediaTypes;
import com.cs.bd.luckydog.core.http.bean.ClaimRespV2;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.DataUtil;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 持久化领奖结果
 */
public class ClaimActionV2 extends AbsCurrencyAction<ClaimRespV2> {

    private static final String TAG = "ClaimActionV2";

    /**
     * Raffle response being claimed; supplies the play id and the events to record.
     */
    private final RaffleResp resp;

    public ClaimActionV2(RaffleResp resp) {
        super(TAG, ClaimRespV2.class, "/api/v2/claim");
        this.resp = resp;
    }

    @Override
    protected void prepareUrl(HttpUrl.Builder builder) {
        super.prepareUrl(builder);
        builder.addQueryParameter("play_id",
            String.valueOf(resp.getPlayId()));
    }

    @Override
    protected void prepareRequest(Request.Builder builder) throws Exception {
        super.prepareRequest(builder);

        // The body carries no fields; the claim is keyed only by the play_id query parameter.
        JSONObject json = new JSONObject();
        RequestBody body = RequestBody.create(MediaTypes.JSON, json.toString());
        builder.post(body);
    }

    @Override
    protected void prepareResult(JSONObject rawBody, ClaimRespV2 result) throws Exception {
        super.prepareResult(rawBody, result);

        // The record uses the server's time from the claim response rather than the device clock.
        long serverTimestamp = result.mapNowTimestamp();
        List<Event> events = resp.getEvents();
        int[] eventIds = resp.getEventIds();

        // RaffleAction sets one of the two sources, and the Event list wins when present. An id
        // that appears twice is counted once per occurrence.
        if (events != null) {
            final int len = DataUtil.getSize(events);
            for (int i = 0; i < len; i++) {
                int eventId = events.get(i).getId();
                Configs.getInstance(mContext).getEarnConfig().increaseEventRecord(serverTimestamp, eventId);
            }
        } else {
            if (eventIds != null) {
                for (int eventId : eventIds) {
                    Configs.getInstance(mContext).getEarnConfig().increaseEventRecord(serverTimestamp, eventId);
                }
            }
        }
    }
}
