/*
 * Drives a three-column slot machine made of RecyclerViews, each holding its own shuffled copy of
 * the slot images. A small state machine, idle or running, sits behind the public calls: start is
 * passed to the current state, and only the idle state acts on it, by switching to running with
 * the data and target images. The running state turns each target image into a scroll position,
 * scrolls all columns after a delay, and reports completion when the last column stops. Listener
 * callbacks report entering idle, starting to run, and completion with the data passed to start.
 */
package com.cs.bd.luckydog.core.activity.slot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.db.earn.Slot;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.StateCtrl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlotMachineView extends LinearLayout {
    private static final String TAG = "SlotMachine";
    /**
     * Delay in milliseconds between entering the running state and the columns starting to scroll.
     */
    private static final long SLOT_SCROLL_TIME = 800; // 开始滚动前的延迟

    private static final int SLOT_COLS = 3; // 老虎机列数

    private RecyclerView[] mScrolls = new RecyclerView[SLOT_COLS];

    private AutoScrollAdapter[] mAdapter = new AutoScrollAdapter[SLOT_COLS];

    @NonNull
    private Listener mListener = EMPTY_LISTENER;

    /**
     * Binds each state handed to this callback to the view, because state methods reach the view's
     * adapters, scrolls and listener only through mTarget.
     */
    private final StateCtrl<AbsState> mCtrl = new StateCtrl<>(new Callback<AbsState>() {

        @Override
        public void onCall(AbsState value) {
            value.setup(SlotMachineView.this);

            LogUtils.d(TAG, "onCall: 初始化状态：", value.getMark());
        }
    });

    /**
     * Shared across runs: the first run scrolls from the list top, while later runs add to the
     * offsets the previous run left in RunningState.
     */
    private boolean mIsFirstRun = true; // 是否第一次进行滚动

    public SlotMachineView(Context context) {
        this(context, null);
    }

    public SlotMachineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlotMachineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View root = View.inflate(getContext(), R.layout.layout_slot_machine, null);

        mScrolls[0] = root.findViewById(R.id.rv_scroll1);
        mScrolls[1] = root.findViewById(R.id.rv_scroll2);
        mScrolls[2] = root.findViewById(R.id.rv_scroll3);

        initRecycleView();

        addView(root);

        // Enters the idle state at construction, so start works right away and isRunning is false
        // before any run.
        mCtrl.start(IdleState.class, null);
    }

    private void initRecycleView() {
        for (int i = 0; i < mScrolls.length; i++) {
            // Each column gets its own layout manager set to slow scrolling, which sets how long
            // the animated spin takes.
            ScrollSpeedLinearLayoutManger layoutManger =
                    new ScrollSpeedLinearLayoutManger(getContext());
            layoutManger.setSpeedSlow();
            mScrolls[i].setLayoutManager(layoutManger);
        }

        for (int i = 0; i < mAdapter.length; i++) {
            List<Integer> slots = new ArrayList<>();
            for (int j = 0; j < Slot.SLOT_IMGS.length; j++) {
                slots.add(Slot.SLOT_IMGS[j]);
            }

            //乱序
            Collections.shuffle(slots);

            mAdapter[i] = new AutoScrollAdapter(getContext(), slots);
            mScrolls[i].setAdapter(mAdapter[i]);
        }
    }

    private AbsState getCurrent() {
        return mCtrl.getCurrent();
    }

    /**
     * 开始滑动
     *
     * @param data 数据
     */
    public void start(RaffleResp data) {
        // Targets come from the first award's picked slot, one image per column.
        start(data, data.getFirstAward().pickSlot().getHitImgs());
    }

    public void start(Object data, @Size(SLOT_COLS) int[] targets) {
        // Dispatches by state: IdleState begins a run, while RunningState keeps the empty base
        // start, so a call during a run is ignored.
        getCurrent().start(data, targets);
    }

    /**
     * 设置结果监听
     *
     * @param listener {@link Listener}
     */
    public void setListener(@NonNull Listener listener) {
        mListener = listener;
    }

    /**
     * Slot机是否正在运行中
     *
     * @return 正在运行:true,运行结束：false
     */
    public boolean isRunning() {
        return getCurrent().getMark().equals(StateMark.RUNNING);
    }

    /**
     * 结果监听
     */
    public interface Listener {
        void onIdle();

        void onStartRunning();

        /**
         * 监听 {@link SlotMachineView} 到达终点
         */
        void onCompleted(Object data);
    }

    public static class AbsState extends StateCtrl.State {

        final String mStateMark;
        protected final String mTag;
        SlotMachineView mTarget;

        public AbsState(String stateMark) {
            mTag = TAG + "_" + stateMark;
            mStateMark = stateMark;
        }

        void start(Object data, int[] targets) {

        }

        void moveTo(String state) {
            moveTo(state, null);
        }

        void moveTo(String state, @Nullable Object params) {
            mTarget.mCtrl.moveTo(map(state), params);
        }

        /**
         * Maps a state mark to its class; any other string throws IllegalStateException.
         */
        Class<? extends AbsState> map(String state) {
            switch (state) {
                case StateMark.IDLE: {
                    return IdleState.class;
                }
                case StateMark.RUNNING: {
                    return RunningState.class;
                }
                default: {
                    throw new IllegalStateException();
                }
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            LogUtils.d(mTag, "onStop: 停止状态：" + mStateMark);
        }

        String getMark() {
            return mStateMark;
        }

        void setup(SlotMachineView target) {
            this.mTarget = target;
        }

        @Override
        public void onStart(@Nullable Object lastStateParams) {
            super.onStart(lastStateParams);
            LogUtils.d(mTag, "onStart: 进入状态：" + mStateMark);
        }

    }

    public static class IdleState extends AbsState {

        public IdleState() {
            super(StateMark.IDLE);
        }

        @Override
        void start(Object data, int[] targets) {
            super.start(data, targets);

            // The data and targets travel as a Pair into RunningState.onStart as its
            // lastStateParams.
            moveTo(StateMark.RUNNING, Pair.create(data, targets));
        }

        @Override
        public void onStart(@Nullable Object lastStateParams) {
            super.onStart(lastStateParams);

            mTarget.mListener.onIdle();
        }
    }

    public static class RunningState extends AbsState {

        /**
         * Indexes of the last hit image per column, used to work out the forward step to the next
         * hit.
         */
        private int[] mLastSmoothPosition = new int[SLOT_COLS]; // 每一行上次命中图标的位置

        private int[] mSmoothedPosition = new int[SLOT_COLS];// 记录下每一行滚动到的位置

        private int[] mSmoothMust = new int[SLOT_COLS]; // 记录下每一行滚动到指定行需要的图标个数

        public RunningState() {
            super(StateMark.RUNNING);
        }

        @Override
        public void onStart(@Nullable Object lastStateParams) {
            super.onStart(lastStateParams);

            Pair<Object, int[]> pair = (Pair<Object, int[]>) lastStateParams;

            mTarget.mListener.onStartRunning();

            int[] hitDrawable = pair.second;
            // Assumes targets has one entry per column, since i also indexes mAdapter.
            for (int i = 0; i < hitDrawable.length; i++) {
                int hitIndex = DataUtil.indexOf(mTarget.mAdapter[i].getSlots().toArray(),
                        hitDrawable[i]);
                LogUtils.i(mTag, "slot machine hitDrawable value:" + hitIndex);

                // 若为第一次点击滚动，需要在基础上再加上7个图标
                if (mTarget.mIsFirstRun) {
                    // Example, if the image list had 10 entries, hitIndex 2 in column 1: 10*7 + 2
                    // - 1 + 10*3*1 = 101. Each column to the right gets 3 more list lengths.
                    mSmoothedPosition[i] =
                            (Slot.SLOT_IMGS.length * (3 + 4) + hitIndex) - 1 + (Slot.SLOT_IMGS
                                    .length * 3 * i);
                } else {
                    // Forward distance from the last hit to the new one, wrapped into 0..length-1;
                    // with 10 images, last 8 and new 3: 3 - 8 = -5, plus 10 gives 5.
                    mSmoothMust[i] = (hitIndex - mLastSmoothPosition[i]) >= 0
                            ? (hitIndex - mLastSmoothPosition[i])
                            : (hitIndex - mLastSmoothPosition[i]) + Slot.SLOT_IMGS.length;
                    // Adds to the position reached last time, so the list keeps moving forward
                    // instead of jumping back; with 10 images, step 5, column 2: previous + 70 + 5
                    // + 60.
                    mSmoothedPosition[i] =
                            mSmoothedPosition[i] + (Slot.SLOT_IMGS.length * (3 + 4)) + mSmoothMust[i] + (Slot.SLOT_IMGS
                                    .length * 3 * i);
                }
                mLastSmoothPosition[i] = hitIndex;
            }

            final RecyclerView[] scrolls = mTarget.mScrolls;

            // Clears earlier listeners so one from a past run cannot fire twice; only the last
            // column, which gets the largest per-column offset, is watched for completion.
            scrolls[scrolls.length - 1].clearOnScrollListeners();
            scrolls[scrolls.length - 1].addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE: {

                            // The state goes back to idle before the listener gets onCompleted,
                            // and the listener then clears itself so later scrolls of that column
                            // do not report again.
                            moveTo(StateMark.IDLE);

                            mTarget.mListener.onCompleted(pair.first);

                            scrolls[scrolls.length - 1].clearOnScrollListeners();
                            break;
                        }
                    }

                }
            });

            // Posted on column 0 only for timing; the runnable starts all columns together.
            scrolls[0].postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < scrolls.length; i++) {
                        scrolls[i].smoothScrollToPosition(mSmoothedPosition[i]);
                    }
                }
            }, SLOT_SCROLL_TIME);

            mTarget.mIsFirstRun = false;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StateMark {
        String IDLE = "idle";
        String RUNNING = "running";
    }

    /**
     * No-op listener used until setListener is called, so callbacks never need a null check.
     */
    private static final Listener EMPTY_LISTENER = new Listener() {


        @Override
        public void onIdle() {

        }

        @Override
        public void onStartRunning() {

        }

        @Override
        public void onCompleted(Object data) {

        }
    };
}
