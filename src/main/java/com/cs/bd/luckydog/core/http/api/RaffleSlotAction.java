/*
 * Runs a two-step merged request: first the event list, then a draw on the slot event it contains.
 * The events step is wrapped in a CacheableChain that keeps a result only when it has a slot. The
 * draw step reads that result as its input, so the merge order matters. If the draw fails with API
 * error 10001, the cached events are dropped so the next run queries them again; prepareResult
 * then accepts the draw only if every award supports the slot.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.AbsAction;
import com.cs.bd.luckydog.core.http.CacheableChain;
import com.cs.bd.luckydog.core.http.MergeAction;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.ResultCallback;

import java.util.List;

/**
 * 组合抽奖
 */
public class RaffleSlotAction extends MergeAction<RaffleResp> {

    public static final String TAG = "RaffleSlotAction";

    /**
     * Shared by both steps and by clear(); holds the cached Events between runs.
     */
    private final CacheableChain<Events> eventsChain;

    public RaffleSlotAction() {
        super(TAG);

        eventsChain = new CacheableChain<>(new EventsAction())
            .setCacheIf(new ResultCallback<Events, Boolean>() {
                @Override
                public Boolean onCall(Events events) {
                    // Events without a slot are not cached, so a later run fetches them again.
                    return events != null && events.getSlot() != null;
                }
            });

        //<editor-fold desc="!!!查询events">
        merge(eventsChain);
        //</editor-fold>

        //<editor-fold desc="!!!请求抽奖">
        merge(new AbsChain<Events>() {
            @Override
            public AbsAction genNext(Events prev) throws Exception {
                // prev is the Events produced by the events step merged before this one.
                Event slot = prev.getSlot();
                if (slot == null) {
                    throw new Exception("Unable to fetch slot from server");
                }
                return new RaffleAction(slot);
            }

            @Override
            public Object proceed(AbsAction action) throws Exception {
                try {
                    return super.proceed(action);
                } catch (Exception e) {
                    // Other failures leave the cache intact; in every case the exception is
                    // rethrown.
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        if (apiException.mErr == 10001) {
                            // 丢弃缓存的 events，下次重新查询
                            eventsChain.clear();
                        }
                    }
                    throw e;
                }
            }
        });
        //</editor-fold>
    }

    /**
     * Lets callers force the next run to query events again.
     */
    public void clear() {
        eventsChain.clear();
    }

    @Override
    protected RaffleResp prepareResult(MergeAction.MergedResult result) throws Exception {
        // Merged results are looked up by action class, here the RaffleAction built in genNext.
        RaffleResp resp = result.get(RaffleAction.class);
        List<WinAward> awards = resp.getAwards();
        final int len = DataUtil.getSize(awards);
        // No awards counts as a failure, as does any null award or one not marked as supporting
        // the slot.
        if (len <= 0) {
            throw new ApiException("Receive no awards from slot");
        }
        for (int i = 0; i < len; i++) {
            WinAward winAward = awards.get(i);
            if (winAward == null || !winAward.isSupportSlot()) {
                throw new ApiException("Unsupported WinAward received: " + winAward);
            }
        }
        return resp;
    }
}
