/*
 * Builds the detail screen's list: it registers three row strategies (winner notice, scratch-card
 * lottery, slot machine) and turns an Events result into the ordered rows passed to display. The
 * adapter keeps the lottery and slot strategy instances so that callers can reach them through it:
 * the slot callback, the refresh listener and startSlot are forwarded to those instances. A
 * lottery is dropped from the list when its stored earn-config record shows its count limit is
 * already reached.
 */
package com.cs.bd.luckydog.core.activity.detail.adapter;

import android.app.Activity;
import android.util.Pair;

import com.cs.bd.luckydog.core.activity.base.AbsLifeCycle;
import com.cs.bd.luckydog.core.activity.detail.IDetailContract;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.widget.adapter.StrategyRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * detail adapter
 */
public class DetailAdapter extends StrategyRecyclerAdapter {

    /**
     * A log tag; nothing logs with it at present.
     */
    private static final String TAG = "DetailAdapter";

    private final LotteryStrategy mLotteryStrategy;

    private SlotStrategy mSlotStrategy;

    /**
     * The strategies are registered in the order winner notice, lottery, slot. The lottery and
     * slot instances are also kept in fields so the setters and startSlot can forward to them.
     */
    public DetailAdapter(AbsLifeCycle lifeCycle, IDetailContract.Presenter presenter, Activity realAct) {
        List<AbsStrategy> strategies = new ArrayList<>();
        strategies.add(new WinnerInformStrategy(lifeCycle));
        mLotteryStrategy = new LotteryStrategy(lifeCycle, presenter);
        strategies.add(mLotteryStrategy);
        mSlotStrategy = new SlotStrategy(lifeCycle, presenter, realAct);
        strategies.add(mSlotStrategy);
        setStrategies(strategies);
    }

    public SlotStrategy setSlotCallback(Callback<Boolean> slotCallback) {
        return mSlotStrategy.setSlotCallback(slotCallback);
    }

    public LotteryStrategy setRefreshListener(LotteryStrategy.OnRefreshClickListener listener) {
        return mLotteryStrategy.setRefreshListener(listener);
    }

    /**
     * Rows come out as: the winner-inform placeholder, the first lottery if it still has plays,
     * the slot holder if the result has a slot, then the other lotteries that still have plays.
     * For example, lotteries A, B, C with B used up and a slot present give [HOLDER, A, slot, C].
     */
    public void refresh(Events result) {
        List<Object> list = new ArrayList<>();
        List<Event> lotteries = result.getLotteries();
        list.add(WinnerInformStrategy.HOLDER);
        Event item = DataUtil.getFirst(lotteries);
        //将可显示的lottery加入
        if (item != null && isHaveSurplusCount(item)) {
            list.add(item);
        }
        if (result.getSlot() != null) {
            list.add(new SlotStrategy.Holder(result.getSlot()));
        }
        int len = DataUtil.getSize(lotteries);
        //其余的lottery排在老虎机之后
        for (int i = 1; i < len; i++) {
            if (isHaveSurplusCount(lotteries.get(i))) {
                list.add(lotteries.get(i));
            }
        }
        display(list);
    }

    public void startSlot(RaffleResp resp) {
        mSlotStrategy.startSlot(resp);
    }

    /**
     * Returns true when no record exists for the event at its current timestamp, or when the
     * recorded count is below the limit. With a limit of 3, a count of 2 keeps the row and a count
     * of 3 drops it.
     */
    private boolean isHaveSurplusCount(Event event) {
        Pair<Long, Integer> record = Configs.getInstance(getContext()).getEarnConfig()
                .getEventRecord(event.mapNowTimestamp(), event.getId());
        return record == null || event.getCountLimitation() > record.second;
    }

}
