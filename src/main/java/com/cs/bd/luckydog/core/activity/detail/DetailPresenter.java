/*
 * Drives the detail screen's data and actions: it loads the events list from the network, hands it
 * to the view, and reacts to slot spins, lottery openings, credit refreshes and rewarded ads.
 * onCreate fetches the list from the network, while onResume redisplays the cached Events and
 * reloads the user's credit. onResume and onPause toggle isFront, which gates onSlotReward. The
 * cached mResult supplies the bonus card that openPage needs, so opening a lottery before the
 * first fetch succeeds only shows a network-error toast.
 */
package com.cs.bd.luckydog.core.activity.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleAdPresenter;
import com.cs.bd.luckydog.core.activity.raffle.RaffleActivity;
import com.cs.bd.luckydog.core.activity.slot.dialog.SpinSlotRewardDialog;
import com.cs.bd.luckydog.core.activity.slot.toast.CustomToast;
import com.cs.bd.luckydog.core.ad.requester.AdRequester;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;
import com.cs.bd.luckydog.core.ad.requester.VideoAdCallback;
import com.cs.bd.luckydog.core.db.earn.Lottery;
import com.cs.bd.luckydog.core.helper.LotteryHelper;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.api.ApiException;
import com.cs.bd.luckydog.core.http.api.ClaimActionV2;
import com.cs.bd.luckydog.core.http.api.EventsAction;
import com.cs.bd.luckydog.core.http.api.UserInfoActionV2;
import com.cs.bd.luckydog.core.http.bean.ClaimRespV2;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.task.BaseAsyncTask;
import com.cs.bd.luckydog.core.util.task.TaskRequester;

import java.util.concurrent.atomic.AtomicInteger;

public class DetailPresenter extends SimpleAdPresenter<IDetailContract.View>
        implements IDetailContract.Presenter {

    @SuppressWarnings("unused")
    public static final String TAG = "DetailPresenter";

    /**
     * True only between onResume and onPause; onSlotReward returns early while it is false, so no
     * claim or reward dialog happens for a screen that is not in front.
     */
    private boolean isFront = false;
    /**
     * Spins completed in this presenter instance; it starts at 0 and is not stored anywhere else.
     */
    private final AtomicInteger continuousSlotCount = new AtomicInteger();
    /**
     * Last Events from a successful EventsAction; null until then, which makes openPage fail and
     * reloadList(false) fall back to notifyList.
     */
    private Events mResult;

    public DetailPresenter() {
        super(IDetailContract.View.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The network load happens here and after an ApiException with error 10001; onResume only
        // redisplays.
        reloadList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadList(false);
        refreshCredit();
        isFront = true;
    }

    @Override
    public void reloadList(boolean fromNet) {
        if (fromNet) {
            postBlockRetryAction(new EventsAction(), new Callback<Events>() {
                @Override
                public void onCall(Events result) {
                    // Assigned before openPage below, so the auto-open reads its bonus card from
                    // this same result.
                    mResult = result;
                    if (!Configs.getInstance(getResContext()).getCtrlConfig().isOnceAutoOpenLottery()) {
                        LogUtils.d(TAG, "onCall: 从未自动打开过刮刮卡");
                        Event lottery = DataUtil.getFirst(result.getLotteries());
                        if (lottery != null) {
                            LogUtils.d(TAG, "onCall: 主动发起刮刮卡打开操作，并设置标志位为已完成");
                            // The flag is set before openPage runs, so the auto-open is not
                            // attempted again even if openPage then shows an error toast.
                            Configs.getInstance(getResContext()).getCtrlConfig().setOnceAutoOpenLottery();
                            openPage(lottery);
                        } else {
                            LogUtils.d(TAG, "onCall: 尝试自动打开刮刮卡但是无法从服务器获取到刮刮卡数据");
                        }
                    }
                    getView().display(result);
                    // 有需要就重置转盘配置
                    SlotHelper.getInstance(getResContext()).refreshIf(result);
                }
            });
        } else {
            // Without a cached result, notifyList only redraws whatever the adapter already holds.
            if (mResult != null) {
                getView().display(mResult);
            } else {
                getView().notifyList();
            }
        }
    }

    @Override
    protected void handleActionException(Throwable e) {
        super.handleActionException(e);
        if (e instanceof ApiException &&
                10001 == ((ApiException) e).mErr) {
            reloadList(true);
        }
    }

    /**
     * 实时奖励刷新CREDIT
     */
    @Override
    public void onSlotReward(final RaffleResp resp) {
        final Activity activity = getActivity();
        // A reward arriving while the activity is gone, finishing or in the background is dropped
        // without claiming it.
        if (activity == null || activity.isFinishing() || !isFront) {
            return;
        }
        postBlockRetryAction(new ClaimActionV2(resp), new Callback<ClaimRespV2>() {
            @Override
            public void onCall(ClaimRespV2 claimRespV2) {
                // 记录累计次数
                Configs.getInstance(getResContext()).getCtrlConfig().addSlotAllCount();
                // 消耗转盘券
                SlotHelper.getInstance(getResContext()).get().consume(null);
                // 消耗刮刮卡
                LotteryHelper.getInstance(getResContext()).consumeAll();
                // 提前加载转盘刮刮卡
                SlotHelper.getInstance(getResContext()).get().getOrLoad(null);
                // 转盘执行完成
                int slotPos = getAndAddSlotCount();
                Statistics.uploadSlotCompleted(getResContext(), null, String.valueOf(slotPos),
                        "2", String.valueOf(Configs.getInstance(getResContext()).getCtrlConfig().getSlotAllCount()));
                SpinSlotRewardDialog dialog = new SpinSlotRewardDialog(getActivity(), getResContext(), "1");
                dialog.setRewardResult(resp);
                dialog.show();
                // Redisplays the cached list without a network call, then reloads credit, which
                // first resets the bar with null.
                reloadList(false);
                refreshCredit();
            }
        });

    }

    @Override
    public SimpleAdRequester refreshSlotAd() {
        // May return null when no ad is loaded; refreshLottery checks for that case.
        return getAd().getLoaded();
    }


    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    public void openPage(final Event detail) {
        // Every lottery opening needs the bonus card from the cached result; without it nothing is
        // loaded.
        final Event bonus = (mResult != null) ? mResult.getBonus() : null;
        if (bonus == null) {
            LogUtils.d(TAG, "openPage: 未从服务器获取到小刮刮卡");
            CustomToast.getInstance().showNetErrToast();
        } else {
            LotteryHelper.getInstance(getResContext())
                    .get(detail, bonus)
                    .getOrLoad(new TaskRequester.Callback<RaffleResp>() {
                        @Override
                        public void prepare(BaseAsyncTask<Void, RaffleResp> task) {
                            // The task is tied to the delegate and shows the view's indicator
                            // while it runs.
                            task.autoClear(getDelegate());
                            task.addIndicator(getView().obtainTaskIndicator());
                        }

                        @Override
                        public void onDone(TaskRequester<RaffleResp> requester) {
                            RaffleResp resp = requester.get();
                            // A missing response and a false result from
                            // RaffleActivity.startActivity both end in the same network-error
                            // toast.
                            if (resp == null ||
                                    !RaffleActivity.startActivity(getActivity(), detail, bonus, resp)) {
                                CustomToast.getInstance().showNetErrToast();
                            }
                        }
                    });
        }
    }

    @Override
    public int getAndAddSlotCount() {
        // Post-increment: callers get the zero-based index of the current spin.
        return continuousSlotCount.getAndIncrement();
    }

    @Override
    public void raffleSlot() {
        // On success the slot starts only if the activity is not finishing; on a null response the
        // retry dialog calls raffleSlot again, so the user can retry as often as they accept.
        SlotHelper.getInstance(getResContext()).get().getOrLoad(new TaskRequester.Callback<RaffleResp>() {
            @Override
            public void prepare(BaseAsyncTask<Void, RaffleResp> task) {
                task.autoClear(getDelegate());
                task.addIndicator(getView().obtainTaskIndicator());
            }

            @Override
            public void onDone(TaskRequester<RaffleResp> requester) {
                RaffleResp resp = requester.get();
                if (resp != null) {
                    if (!getActivity().isFinishing()) {
                        getView().startSlot(resp);
                    }
                } else {
                    getView().showAskRetryDialog(new Callback<Void>() {
                        @Override
                        public void onCall(Void aVoid) {
                            raffleSlot();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void refreshCredit() {
        // null为了初始化
        getView().refreshCredit(null);
        postToastAction(new UserInfoActionV2(), new Callback<UserInfoV2>() {
            @Override
            public void onCall(UserInfoV2 userInfoV2) {
                getView().refreshCredit(userInfoV2);
            }
        });
    }

    @Override
    public void refreshLottery(final int position, final Event event) {

        // Without a loaded ad the refresh is refused with a toast and a failure statistic.
        final SimpleAdRequester adRequester = getAd().getLoaded();
        if (adRequester != null) {
            // Timestamp and lottery are captured at click time, so the close callback records the
            // refresh against these values.
            final long realTimestamp = event.mapNowTimestamp();
            final Lottery lottery = event.pickLottery();
            adRequester.addCallback(new VideoAdCallback() {
                @Override
                public void onAdClosed(AdRequester requester) {
                    super.onAdClosed(requester);
                    // The lottery timer is reset and the refresh recorded only when the video was
                    // watched to the end; closing early changes nothing.
                    if (isOnceVideoFinished()) {
                        LogUtils.d(TAG, "onAdClosed: 展示完成视频并关闭，开始刷新奖券");
                        // 刷新奖券时间戳
                        Configs.getInstance(getResContext()).getCtrlConfig().saveLastLotteryTime(event.getId(), -1L);
                        // 增加刷新记录
                        Configs.getInstance(getResContext()).getEarnConfig()
                                .addLotteryRefreshRecordAndGet(realTimestamp, lottery);
                        // The view posts this to the RecyclerView, so only that row is redrawn.
                        getView().refreshLotteryItem(position);
                    } else {
                        LogUtils.d(TAG, "onAdClosed: 视频未播放完毕广告关闭");
                    }
                    // Runs in both branches, so the requester is reset after every close.
                    adRequester.resetIdle();
                }
            });
            adRequester.show(getActivity());
            Statistics.uploadDetailAdShowSuccess(getResContext(), "2", adRequester.getAdId());
            // Adds one to the recorded count, so with 2 refreshes already recorded for this
            // timestamp and lottery the click is uploaded as 3.
            int refreshIdx = Configs.getInstance(getResContext()).getEarnConfig().getLotteryRefreshRecord(realTimestamp, lottery) + 1;
            Statistics.uploadClickRaffleRefresh(getResContext(), lottery.getTabCategory(), refreshIdx);

        } else {
            LogUtils.d(TAG, "onAdClosed: 广告展示失败");
            CustomToast.getInstance().showToast(R.string.luckydog_ad_loading_tips);
            Statistics.uploadDetailAdShowFail(getResContext(), "2");
        }
    }
}
