/*
 * Requests a draw for one or more events from /api/v1/lottery, passing their ids as one
 * comma-separated lottery_ids parameter and an empty JSON body. It can be built from Event objects
 * or from bare ids. Whichever was given is attached to the parsed RaffleResp, which a later
 * ClaimActionV2 reads to record the events. Two server codes are kept from the base code check and
 * left to the caller.
 */
package com.cs.bd.luckydog.core.http.api;

import android.support.annotation.NonNull;
import android.support.annotation.Size;

import com.cs.bd.luckydog.core.http.MediaTypes;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.DataUtil;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 抽奖请求
 */
public class RaffleAction extends AbsCurrencyAction<RaffleResp> {

    public static final String TAG = "RaffleAction";

    /**
     * Exactly one of mEventIds and mEvents is non-null, set by whichever constructor ran.
     */
    private final int[] mEventIds;
    private final Event[] mEvents;
    /**
     * Ids joined by commas, built once at construction.
     */
    private final String queryParams;

    public RaffleAction(@NonNull @Size(min = 1) Event... events) {
        super(TAG, RaffleResp.class, "/api/v1/lottery");

        // An empty argument list is rejected up front, which also ensures the builder below is
        // non-empty before its trailing comma is dropped.
        if (DataUtil.isEmpty(events)) {
            throw new IllegalStateException("Please provide one or more parameters for "
                + RaffleAction.class.getCanonicalName());
        }

        mEvents = events;
        mEventIds = null;

        StringBuilder sb = new StringBuilder();
        for (Event event : events) {
            sb.append(event.getId()).append(",");
        }
        // Removes the final comma: events with ids 3 and 7 give "3,7".
        sb.deleteCharAt(sb.length() - 1);
        queryParams = sb.toString();
    }

    public RaffleAction(@NonNull @Size(min = 1) int... eventIds) {
        super(TAG, RaffleResp.class, "/api/v1/lottery");

        if (DataUtil.isEmpty(eventIds)) {
            throw new IllegalStateException("Please provide one or more parameters for "
                + RaffleAction.class.getCanonicalName());
        }

        mEvents = null;
        mEventIds = eventIds;

        StringBuilder sb = new StringBuilder();
        for (int id : eventIds) {
            sb.append(id).append(",");
        }
        // Same joining as the Event constructor, e.g. a single id 5 gives "5".
        sb.deleteCharAt(sb.length() - 1);
        queryParams = sb.toString();
    }

    @Override
    protected void prepareUrl(HttpUrl.Builder builder) {
        super.prepareUrl(builder);
        builder.addQueryParameter("lottery_ids", queryParams);
    }

    @Override
    protected void prepareRequest(Request.Builder builder) throws Exception {
        super.prepareRequest(builder);

        // 请求体始终为空 JSON 对象

        JSONObject json = new JSONObject();
        RequestBody body = RequestBody.create(MediaTypes.JSON, json.toString());
        builder.post(body);
    }

    /**
     * Codes 10003 and 10004 return early without reaching super.tellCode, so the base check never
     * sees them; every other code gets the base handling.
     */
    @Override
    protected void tellCode(int code) throws Exception {
        // 抽奖相关异常目前外面自已处理
        if (code == 10003 || code == 10004) {
            return;
        }
        super.tellCode(code);
    }

    @Override
    protected RaffleResp parse(@NonNull String raw) throws Exception {
        RaffleResp resp = super.parse(raw);
        // A null or unsupported response fails here rather than reaching the claim step.
        if (resp == null || !resp.isSupport()) {
            throw new ApiException("Raffle action result is not supported");
        }

        // Attaches the request's events, or else its ids, so ClaimActionV2 can record them against
        // the server time.
        if (!DataUtil.isEmpty(mEvents)) {
            resp.setEvents(mEvents);
        } else if (!DataUtil.isEmpty(mEventIds)) {
            resp.setEventIds(mEventIds);
        }

        return resp;
    }

}
