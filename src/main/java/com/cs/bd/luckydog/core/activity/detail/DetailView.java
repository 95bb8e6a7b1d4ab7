/*
 * Renders the detail screen: a top bar, a credit bar and a RecyclerView backed by DetailAdapter,
 * forwarding taps to the presenter or to the gift card and cash out screens. While the adapter
 * reports a slot in progress through its slot callback, mIsInterrupt is true. The list then
 * scrolls to the top and swallows every touch, and both the top-bar back button and the system
 * back key do nothing. The presenter pushes data back through display, notifyList, startSlot,
 * refreshCredit and refreshLotteryItem.
 */
package com.cs.bd.luckydog.core.activity.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleView;
import com.cs.bd.luckydog.core.activity.cashout.CashOutActivity;
import com.cs.bd.luckydog.core.activity.detail.adapter.DetailAdapter;
import com.cs.bd.luckydog.core.activity.detail.adapter.LotteryStrategy;
import com.cs.bd.luckydog.core.activity.giftcard.GiftCardActivity;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.ResultCallback;
import com.cs.bd.luckydog.core.widget.CreditBar;
import com.cs.bd.luckydog.core.widget.TopBar;

public class DetailView extends SimpleView<IDetailContract.Presenter>
        implements IDetailContract.View {
    @SuppressWarnings("unused")
    public static final String TAG = "DetailView";

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mManager;
    private DetailAdapter mAdapter;
    private LinearSmoothScroller mSmoothScroller;

    /**
     * Set only by the adapter's slot callback; true while a slot run is in progress.
     */
    private boolean mIsInterrupt;
    private CreditBar mCreditBar;

    /**
     * Intercepts every touch and ignores it, so while attached the list cannot be scrolled or
     * tapped.
     */
    private RecyclerView.OnItemTouchListener mListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    public DetailView() {
        super(IDetailContract.Presenter.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        TopBar topBar = (TopBar) findViewById(R.id.topBar);

        topBar.setReturnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没有在等待的状态
                if (!mIsInterrupt) {
                    Statistics.uploadDetailClickBack(getResContext());
                    getDelegate().finish();
                }
            }
        });
        // Returns true while a slot is running and false otherwise; only the false case uploads
        // the back-click statistic.
        getDelegate().addBackKeyListener(new ResultCallback<Void, Boolean>() {
            @Override
            public Boolean onCall(Void aVoid) {
                // 没有在等待的状态
                if (!mIsInterrupt) {
                    Statistics.uploadDetailClickBack(getResContext());
                    return false;
                } else {
                    return true;
                }
            }
        });

        mCreditBar = (CreditBar) findViewById(R.id.creditBar);
        mCreditBar.setOnTokenClick(new Callback<CreditBar>() {
            @Override
            public void onCall(CreditBar creditBar) {
                Statistics.uploadDetailClickToken(getResContext());
                GiftCardActivity.startActivity(getResContext());
            }
        });
        mCreditBar.setOnCashClick(new Callback<CreditBar>() {
            @Override
            public void onCall(CreditBar creditBar) {
                Statistics.uploadDetailClickCash(getResContext());
                CashOutActivity.startActivity(getResContext());
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_detail);
        mManager = new LinearLayoutManager(getResContext());
        mRecyclerView.setLayoutManager(mManager);
        // The adapter gets the view, the presenter and the activity, so its rows can call the
        // presenter directly.
        mAdapter = new DetailAdapter(this, getPresenter(), getActivity());
        mSmoothScroller = new LinearSmoothScroller(getResContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // Scrolls until the target item's top lines up with the list's top.
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The activity's density multiplied in and the given density divided out cancel
                // when they match: at density 3.0 this gives 2.4 / 3.0 = 0.8 ms per pixel, so a
                // 1000-pixel scroll takes about 800 ms.
                float time = 0.8F;
                float density = getActivity().getResources().getDisplayMetrics().density;
                time *= density;
                return time / displayMetrics.density;
            }
        };
        // 刷新奖券项
        mAdapter.setRefreshListener(new LotteryStrategy.OnRefreshClickListener() {
            @Override
            public void onRefresh(int position, Event event) {
                getPresenter().refreshLottery(position, event);
            }
        });
        // 转盘刮刮卡状态回调
        mAdapter.setSlotCallback(new Callback<Boolean>() {
            @Override
            public void onCall(Boolean flag) {
                mIsInterrupt = flag;
                // On start the list scrolls back to the first item and the touch blocker is
                // attached; on finish the blocker is removed again.
                if (mIsInterrupt) {
                    int pos = 0;
                    mSmoothScroller.setTargetPosition(pos);
                    mManager.startSmoothScroll(mSmoothScroller);
                    mRecyclerView.smoothScrollToPosition(pos);
                    mRecyclerView.addOnItemTouchListener(mListener);
                } else {
                    mRecyclerView.removeOnItemTouchListener(mListener);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        Statistics.uploadDetailShow(getResContext());
    }

    @Override
    public void display(Events result) {
        // The whole list is replaced from the result.
        mAdapter.refresh(result);
    }

    @Override
    public void notifyList() {
        // Redraws only when the adapter already holds data.
        if (!mAdapter.isEmpty()) {
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void startSlot(RaffleResp raffleResp) {
        mAdapter.startSlot(raffleResp);
    }

    @Override
    public void refreshCredit(@Nullable UserInfoV2 info) {
        mCreditBar.refresh(info);
    }

    @Override
    public void refreshLotteryItem(final int position) {
        // Posting defers the change to the view's UI-thread queue, which matters because the
        // presenter calls this from an ad-closed callback.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyItemChanged(position);
            }
        });
    }
}
