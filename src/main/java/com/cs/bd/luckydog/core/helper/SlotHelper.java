/*
 * Holds one RaffleSlotAction and the one tagged requester built from it in a singleton, and get
 * always returns that same requester. refreshIf compares the slot event from an events list with
 * the first event in the requester's current response. When their ids differ, it clears the action
 * and consumes the requester.
 */
package com.cs.bd.luckydog.core.helper;

import android.content.Context;

import com.cs.bd.luckydog.core.http.api.RaffleSlotAction;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.task.TaskRequester;

public class SlotHelper {

    public static final String TAG = "SlotHelper";
    private static volatile SlotHelper instance = null;
    private final Context context;

    public static SlotHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SlotHelper.class) {
                if (instance == null) {
                    instance = new SlotHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private final RaffleSlotAction action;

    private final TaskRequester<RaffleResp> mRequester;

    /**
     * The requester is built once here, so every caller of get shares it and the response it
     * holds.
     */
    private SlotHelper(Context context) {
        this.context = context.getApplicationContext();
        this.action = new RaffleSlotAction();
        this.mRequester = action.asTask().requester().setTag(TAG).build();
    }

    public TaskRequester<RaffleResp> get() {
        return mRequester;
    }

    // 若事件列表与详情接口的老虎机不一致，则刷新老虎机缓存为详情页的老虎机数据
    public void refreshIf(Events events) {
        // Nothing happens if either side is missing: null events, no slot event, no current
        // response, or no first event. For example, a slot id of 5 against a cached id of 7
        // triggers the clear; 5 against 5 does not.
        Event first = null;
        if (events != null) {
            first = events.getSlot();
        }
        Event slot = null;
        RaffleResp raffle = mRequester.get();
        if (raffle != null) {
            slot = raffle.getFirstEvent();
        }
        if (first != null && slot != null && first.getId() != slot.getId()) {
            action.clear();
            mRequester.consume(null);
            LogUtils.d(TAG, "refreshIf: 老虎机缓存和详情页的老虎机不再一致，强制刷新");
        }
    }
}
