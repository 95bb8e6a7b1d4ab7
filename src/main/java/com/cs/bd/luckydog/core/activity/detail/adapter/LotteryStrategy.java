/*
 * Binds scratch-card lottery rows. Each Event row shows remaining/limit plays, its cover, its
 * first award, and a cooldown countdown measured from the event's last lottery time in the control
 * config. While the countdown runs, the card's refresh button is visible and openPage does not
 * forward to the presenter. When the countdown completes, the row is re-bound through
 * notifyItemChanged so the card updates. A refresh tap reaches the listener set by
 * setRefreshListener: the holder is carried as the button's tag and the Event as the holder's tag.
 */
package com.cs.bd.luckydog.core.activity.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.AbsLifeCycle;
import com.cs.bd.luckydog.core.activity.detail.IDetailContract;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.EventAward;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.widget.CountDownTextView;
import com.cs.bd.luckydog.core.widget.adapter.SimpleRecyclerStrategy;
import com.cs.bd.luckydog.core.widget.adapter.SimpleRecyclerViewHolder;
import com.cs.bd.luckydog.core.widget.adapter.StrategyRecyclerAdapter;

/**
 * For items of type {@link Event}.
 */
public class LotteryStrategy extends SimpleRecyclerStrategy<Event> implements View.OnClickListener {

    public static final String TAG = "LotteryStrategy";

    /**
     * 20min倒计时
     */
    private static final long COUNT_DOWN_RANGE = 1200000L;
    /**
     * Host lifecycle; each created card merges an observer into it, so the card's countdown pauses
     * and resumes with the screen.
     */
    private final AbsLifeCycle lifeCycle;
    private final IDetailContract.Presenter mPresenter;
    /**
     * Stays null until setRefreshListener is called; onClick ignores taps while it is null.
     */
    private OnRefreshClickListener mRefreshListener;

    public LotteryStrategy(AbsLifeCycle lifeCycle, IDetailContract.Presenter presenter) {
        super(R.layout.activity_detail_item_lottery);
        this.lifeCycle = lifeCycle;
        mPresenter = presenter;
    }

    @Override
    public boolean canHandle(Object item) {
        return item instanceof Event;
    }

    @Override
    protected void onViewHolderCreated(final SimpleRecyclerViewHolder holder) {
        super.onViewHolderCreated(holder);
        final ScratchCardLayout cardLayout = (ScratchCardLayout) holder.getView();
        lifeCycle.merge(new AbsLifeCycle() {
            @Override
            public void onPause() {
                super.onPause();
                cardLayout.pauseCountDown();
            }

            @Override
            public void onResume() {
                super.onResume();
                cardLayout.resumeCountDown();
            }

        });
        cardLayout.setCountDownCompleteCallback(new Callback<CountDownTextView>() {
            @Override
            public void onCall(CountDownTextView countDownTextView) {
                // The position is read when the countdown ends, not when the holder is created,
                // because the holder may since have been bound to another row. NO_POSITION skips
                // the refresh.
                final int position = holder.getAdapterPosition();
                LogUtils.d(TAG, "onCall: ", position, "到达倒计时结束，重新刷新该item");
                StrategyRecyclerAdapter adapter = getAdapter();
                RecyclerView recyclerView = adapter != null ? adapter.getRecyclerView() : null;
                if (recyclerView != null && position != RecyclerView.NO_POSITION) {
                    // Posting defers notifyItemChanged to a later pass of the RecyclerView's
                    // message queue instead of running it inside the countdown callback.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            getAdapter().notifyItemChanged(position);
                        }
                    });
                }
            }
        }, holder);
    }

    @Override
    public void bindData(SimpleRecyclerViewHolder holder, final Event data, int position) {
        super.bindData(holder, data, position);
        final ScratchCardLayout cardLayout = (ScratchCardLayout) holder.getView();

        Pair<Long, Integer> record = Configs.getInstance(getContext()).getEarnConfig()
                .getEventRecord(data.mapNowTimestamp(), data.getId());
        // The remaining count is the limit minus the recorded count, or the full limit when there
        // is no record. A limit of 5 with 2 recorded shows "3/5".
        int limitation = data.getCountLimitation(), count = limitation;
        if (record != null) {
            count -= record.second;
        }
        TextView textView = (TextView) holder.getViewById(R.id.tv_lottery_count);
        textView.setText(count + "/" + limitation);

        //设置tag,供refresh button获取数据
        holder.setTag(data);
        // The holder becomes the refresh button's tag; onClick reads it back to find the Event and
        // the row position.
        cardLayout.setRefreshButtonClickListener(this, holder);
        cardLayout.setCoverImg(data.pickLottery().mCover);
        EventAward award = data.getFirstAward();
        cardLayout.setCoinCount(award.getValIcon(getContext()), award);
        //刷新后恢复结束时间
        long endTime = Configs.getInstance(getContext()).getCtrlConfig()
                .getLastLotteryTime(data.getId()) + COUNT_DOWN_RANGE;
        long curTime = data.mapNowTimestamp();
        // Example: a last lottery time of 1,000,000 gives an endTime of 2,200,000. At curTime
        // 1,500,000 the card counts down the remaining 700,000 ms; at 2,200,000 or later the
        // countdown is reset and hidden.
        if (endTime > curTime) {
            long endRange = endTime - curTime;
            cardLayout.setEndCountDownByLength(endRange);
        } else {
            cardLayout.resetEndCountDown();
        }
    }

    @Override
    public void openPage(View holderView, int position, Event result) {
        super.openPage(holderView, position, result);
        //倒计时结束才可跳转
        long endTime = Configs.getInstance(getContext()).getCtrlConfig()
                .getLastLotteryTime(result.getId()) + COUNT_DOWN_RANGE;
        long curTime = result.mapNowTimestamp();
        // The page opens only once curTime is strictly past endTime; otherwise the tap stops after
        // the base openPage call.
        if (curTime > endTime) {
            mPresenter.openPage(result);
        }
    }

    public LotteryStrategy setRefreshListener(OnRefreshClickListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (mRefreshListener != null) {
            // v is the refresh button. Its tag is the holder set in bindData, and the holder's tag
            // is the bound Event.
            SimpleRecyclerViewHolder holder = (SimpleRecyclerViewHolder) v.getTag();
            Event event = (Event) holder.getTag();
            int position = holder.getAdapterPosition();
            mRefreshListener.onRefresh(position, event);
        }
    }

    public interface OnRefreshClickListener {
        void onRefresh(int position, Event event);
    }
}
