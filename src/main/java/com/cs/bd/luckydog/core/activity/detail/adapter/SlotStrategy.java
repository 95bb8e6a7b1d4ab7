/*
 * Binds the slot-machine row and runs its spin flow. bindData compares today's recorded play count
 * with the event's limit. While plays remain, the spin button shows play text or free-spin text;
 * once the limit is reached it is disabled and counts down to getDayStart(now) plus 86400000 ms. A
 * spin tap asks the presenter to raffle. startSlot, reached through DetailAdapter.startSlot, then
 * either starts the machine or first shows a video ad and starts it once the video has finished.
 * View fields are captured when a holder is created, so bindData and startSlot act on the views of
 * the most recently created holder.
 */
package com.cs.bd.luckydog.core.activity.detail.adapter;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.AbsLifeCycle;
import com.cs.bd.luckydog.core.activity.detail.IDetailContract;
import com.cs.bd.luckydog.core.activity.slot.SlotMachineView;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.activity.slot.toast.CustomToast;
import com.cs.bd.luckydog.core.ad.requester.AdRequester;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;
import com.cs.bd.luckydog.core.ad.requester.VideoAdCallback;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.TimeUtils;
import com.cs.bd.luckydog.core.widget.CountDownTextView;
import com.cs.bd.luckydog.core.widget.NoTouchListener;
import com.cs.bd.luckydog.core.widget.adapter.SimpleRecyclerStrategy;
import com.cs.bd.luckydog.core.widget.adapter.SimpleRecyclerViewHolder;

/**
 * 老虎机样式
 */
public class SlotStrategy extends SimpleRecyclerStrategy<SlotStrategy.Holder> {
    public static final String TAG = "SlotStrategy";
    private static final long BREATH_INTERVAL_TIME = 400;
    private final AbsLifeCycle mLifeCycle;
    private final IDetailContract.Presenter mPresenter;
    private SlotMachineView mSlotMachine;
    private CountDownTextView mBtnPlay;
    /**
     * True while the machine is running: set when the machine starts running, and cleared on
     * completion and in startSlot. bindData uses it to keep the button in its disabled running
     * state.
     */
    private boolean mIsLucky;
    private ImageView mLight;
    private ImageView mLight2;
    private ImageView mView;
    private AlphaAnimation mAnimationFadeIn;
    private AlphaAnimation mAnimationFadeOut;
    /**
     * Receives mIsLucky at every change. It is called without a null check, so setSlotCallback
     * must run before startSlot or a machine run.
     */
    private Callback<Boolean> mSlotCallback;

    /**
     * Activity the video ad is shown on.
     */
    private final Activity mRealAct;

    public SlotStrategy setSlotCallback(Callback<Boolean> slotCallback) {
        mSlotCallback = slotCallback;
        return this;
    }

    public SlotStrategy(AbsLifeCycle lifeCycle, IDetailContract.Presenter presenter, Activity realAct) {
        super(R.layout.item_play_card);
        mLifeCycle = lifeCycle;
        mPresenter = presenter;
        mRealAct = realAct;
    }

    @Override
    public void bindData(SimpleRecyclerViewHolder holder, Holder data, int position) {
        super.bindData(holder, data, position);
        Event event = data.event;
        Pair<Long, Integer> record = Configs.getInstance(getContext()).getEarnConfig()
                .getEventRecord(event.mapNowTimestamp(), event.getId());

        //最大值
        int slotLimitCount = event.getCountLimitation();
        //老虎机游戏次数
        int todayCount = 0;

        if (record != null) {
            todayCount = record.second;
        }
        LogUtils.e(TAG, "bindData: todayCount " + todayCount);
        LogUtils.i(TAG, "initSpinButton slot machine countsDaily (default 0 click):" + todayCount);

        // 判断是否可以 SPIN，最大值为 slotLimitCount
        if (todayCount < slotLimitCount) {
            mBtnPlay.setBackgroundResource(R.drawable.btn_spin_slot);
            // 未玩过时显示默认按钮文案
            if (todayCount == 0) {
                refreshNormalBtnText();
            } else if (!mIsLucky) {
                mBtnPlay.setEnabled(true);
                String spinAgain = getContext().getResources().getText(R.string.luckydog_dialog_btn_free_spin)
                        .toString();
                mBtnPlay.setText(String.format("%s(%s/%s)",
                        spinAgain, slotLimitCount - todayCount, slotLimitCount));
            } else {
                refreshSpinBtnText();
            }
        } else {
            //设置timer
            LogUtils.i(TAG, "initSpinButton slot machine countsDaily >max(" + slotLimitCount + ") timer task start");
            mBtnPlay.setEnabled(false);
            mBtnPlay.setBackgroundResource(R.drawable.dialog_btn_timeout);

            long curRealTimestamp = event.mapNowTimestamp();
            // Example: if now is 30,000,000 ms past getDayStart(now), waitTime is 86,400,000 −
            // 30,000,000 = 56,400,000 ms. When that runs out, the button's completion callback
            // re-enables it with the default text.
            long waitTime = TimeUtils.getDayStart(curRealTimestamp) + 86400000L - curRealTimestamp;
            if (waitTime > 0) {
                mBtnPlay.setEnabled(false);
                mBtnPlay.startCountDownByLength(waitTime);
            }
        }

        // Runs on every bind, each time creating a new fade pair and restarting both lights.
        startLightAnimation(); // 启动灯光动画
    }

    @Override
    public boolean canHandle(Object item) {
        return item instanceof Holder;
    }

    @Override
    protected void onViewHolderCreated(SimpleRecyclerViewHolder holder) {
        // Runs once per created holder. It overwrites the strategy's view fields with this
        // holder's views and merges one more lifecycle observer.
        super.onViewHolderCreated(holder);
        View cardLayout = holder.getView();
        mSlotMachine = (SlotMachineView) cardLayout.findViewById(R.id.slot_matchine_view);
        mSlotMachine.setListener(new SlotMachineView.Listener() {
            @Override
            public void onIdle() {
                Log.i(TAG, "slot machine regular status");
            }

            @Override
            public void onStartRunning() {
                // The running state disables the button through refreshSpinBtnText, so no further
                // raffle click fires during the spin.
                Log.i(TAG, "slot machine running status");
                mIsLucky = true;
                mSlotCallback.onCall(mIsLucky);
                refreshSpinBtnText();
            }

            @Override
            public void onCompleted(Object data) {
                // data is the RaffleResp passed to start; it is handed to the presenter for the
                // reward, and the button returns to its enabled default text.
                LogUtils.i(TAG, "slot machine run complete status");
                mIsLucky = false;
                mSlotCallback.onCall(mIsLucky);
                mPresenter.onSlotReward((RaffleResp) data);
                refreshNormalBtnText();
            }
        });

        mLight = (ImageView) cardLayout.findViewById(R.id.iv_light);
        mLight2 = (ImageView) cardLayout.findViewById(R.id.iv_light2);
        mView = (ImageView) cardLayout.findViewById(R.id.view);

        mView.setOnTouchListener(new NoTouchListener());

        mBtnPlay = (CountDownTextView) holder.getViewById(R.id.btn_spin);
        mBtnPlay.setUsingBootElapseTime();
        refreshNormalBtnText();
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.raffleSlot();
            }
        });
        // When the limit countdown finishes, the button returns to its enabled default text
        // without waiting for a rebind.
        mBtnPlay.setCompleteCallback(new Callback<CountDownTextView>() {
            @Override
            public void onCall(CountDownTextView countDownTextView) {
                refreshNormalBtnText();
            }
        });
        // The lights stop when the host pauses, and a fresh animation pair starts when it resumes.
        mLifeCycle.merge(new AbsLifeCycle() {
            @Override
            public void onResume() {
                super.onResume();
                startLightAnimation();
            }

            @Override
            public void onPause() {
                super.onPause();
                mLight.clearAnimation();
                mLight2.clearAnimation();
            }
        });
    }

    /**
     * 设置spin的值
     */
    private void refreshNormalBtnText() {
        mBtnPlay.setEnabled(true);
        mBtnPlay.setText(R.string.luckydog_detail_btn_play_now);
    }

    private void refreshSpinBtnText() {
        mBtnPlay.setEnabled(false);
        mBtnPlay.setText(R.string.luckydog_dialog_btn_lucky);
    }

    //两个灯交替渐隐渐显
    private void startLightAnimation() {
        // Each animation's end starts the opposite one on the other light, so the two lights
        // alternate every 400 ms until the host pauses.
        mAnimationFadeIn = new AlphaAnimation(0.1f, 1.0f);
        mAnimationFadeIn.setDuration(BREATH_INTERVAL_TIME);
        mAnimationFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the lights on pause ends the animation as well: it stops there.
                if (mLifeCycle.isResumed()) {
                    mLight.startAnimation(mAnimationFadeOut);
                    mLight2.startAnimation(mAnimationFadeIn);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mAnimationFadeOut = new AlphaAnimation(1.0f, 0.1f);
        mAnimationFadeOut.setDuration(BREATH_INTERVAL_TIME);
        mAnimationFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mLifeCycle.isResumed()) {
                    mLight.startAnimation(mAnimationFadeIn);
                    mLight2.startAnimation(mAnimationFadeOut);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The first light fades out while the second fades in, so the two start out of phase.
        mLight.startAnimation(mAnimationFadeOut);
        mLight2.startAnimation(mAnimationFadeIn);
    }

    public void startSlot(final RaffleResp result) {
        // mIsLucky is cleared and reported first, then needShowAd decides whether the machine
        // starts at once or only after a video ad. The click statistic is uploaded in every
        // branch.
        mIsLucky = false;
        mSlotCallback.onCall(mIsLucky);
        boolean abNeedShow = SlotViewStrategies.needShowAd(getContext(), result, result.getFirstEvent().getId(), true);
        // 老虎机点击后判断是否需要展示广告
        if (!abNeedShow) {
            // 开始跑老虎机动画
            mSlotMachine.start(result);
        } else {
            final SimpleAdRequester adRequester = mPresenter.refreshSlotAd();
            //广告加载了且可播放
            if (adRequester != null) {
                //老虎机广告关闭则开启动画
                adRequester.addCallback(new VideoAdCallback() {
                    @Override
                    public void onAdClosed(AdRequester requester) {
                        super.onAdClosed(requester);
                        LogUtils.d(TAG, "onAdClosed: 广告关闭");
                        // resetIdle runs on every close, whether the video finished or not. A
                        // video closed early leaves the machine idle, with mIsLucky already false.
                        adRequester.resetIdle();
                        if (isOnceVideoFinished()) {
                            LogUtils.d(TAG, "onAdVideoFinished: 展示完成视频并关闭，开始刷新奖券");
                            // The machine start is deferred into the presenter's doOnResume
                            // callback instead of running directly in onAdClosed.
                            mPresenter.doOnResume(new Callback<Void>() {
                                @Override
                                public void onCall(Void aVoid) {
                                    //播放动画
                                    mSlotMachine.start(result);
                                }
                            });
                        } else {
                            LogUtils.d(TAG, "onAdClosed: 视频未播放完毕广告关闭");
                        }
                    }
                });
                adRequester.show(mRealAct);
                // The success statistic is uploaded right after show is called, before the ad is
                // closed.
                Statistics.uploadDetailAdShowSuccess(getContext(), "1", adRequester.getAdId());
            } else {
                // A null requester means no ad is ready: a toast is shown, a failure statistic is
                // uploaded, and the machine does not start.
                CustomToast.getInstance().showAdNotReadyToast();
                Statistics.uploadDetailAdShowFail(getContext(), "1");
            }
        }

        // 点击老虎机按钮事件的统计
        Statistics.uploadClickSlot(getContext(), "2");
    }

    /**
     * Wraps the slot Event so canHandle can tell slot rows apart from lottery rows, which are bare
     * Events.
     */
    public static class Holder {
        public Event event;

        public Holder(Event event) {
            this.event = event;
        }
    }

}
