/*
 * Presenter for the slot screen: it supplies raffle results to the view, shows a rewarded video
 * ad, claims a finished spin's reward, and refreshes credit and redemption goods. The result
 * passed in when the screen opens is used once, then results come from the SlotHelper cache or a
 * new load. A successful claim uses up the cached slot and lottery data, starts loading the next
 * slot result, refreshes credit, updates counters and statistics, checks today's event limit and
 * broadcasts the award. Network calls go through base-class helpers that tie them to the screen
 * and handle retries or toasts.
 */
package com.cs.bd.luckydog.core.activity.slot;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.view.Gravity;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleAdPresenter;
import com.cs.bd.luckydog.core.activity.slot.toast.CustomToast;
import com.cs.bd.luckydog.core.ad.requester.AdRequester;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;
import com.cs.bd.luckydog.core.ad.requester.VideoAdCallback;
import com.cs.bd.luckydog.core.helper.LotteryHelper;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.api.ApiException;
import com.cs.bd.luckydog.core.http.api.ClaimActionV2;
import com.cs.bd.luckydog.core.http.api.GoodsAction;
import com.cs.bd.luckydog.core.http.api.UserInfoActionV2;
import com.cs.bd.luckydog.core.http.api.UserStockAction;
import com.cs.bd.luckydog.core.http.bean.ClaimRespV2;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.ResultCallback;
import com.cs.bd.luckydog.core.util.SlotBroadcastReceiver;
import com.cs.bd.luckydog.core.util.ToastUtil;
import com.cs.bd.luckydog.core.util.task.BaseAsyncTask;
import com.cs.bd.luckydog.core.util.task.TaskRequester;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SlotPresenter extends SimpleAdPresenter<ISlotContract.View> implements ISlotContract
        .Presenter {

    public static final String TAG = "SlotPresenter";

    private RaffleResp mResp;

    /**
     * Counts spins in this presenter's lifetime; getAndAddSlotCount returns the value before
     * adding, so the first spin reports 0.
     */
    private final AtomicInteger continuousSlotCount = new AtomicInteger();// 连续老虎机次数

    public SlotPresenter() {
        super(ISlotContract.View.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ISlotContract contract = (ISlotContract) getContract();
        // Holds the result handed in at creation until the first pickSlot uses it.
        mResp = contract.getSlotPossibility().getBean();
    }

    @Override
    public synchronized void pickSlot() {
        RaffleResp data = mResp;
        if (data != null) {
            mResp = null;
            LogUtils.d(TAG, "pickSlot: 当前传入的配置还未使用，直接返回");
            getView().onSlotPicked(data);
        } else {
            LogUtils.d(TAG, "pickSlot: 传入的配置已使用，从Slot缓存中获取数据");
            SlotHelper.getInstance(getResContext()).get().getOrLoad(

                    new TaskRequester.Callback<RaffleResp>() {
                        @Override
                        public void prepare(BaseAsyncTask<Void, RaffleResp> task) {
                            LogUtils.d(TAG, "prepare: 发起真实老虎机结算数据请求");
                            // Ties the task to the delegate so it is cleared with the screen, and
                            // shows the view's loading indicator while it runs.
                            task.autoClear(getDelegate());

                            task.addIndicator(getView().obtainTaskIndicator());
                        }

                        @Override
                        public void onDone(TaskRequester<RaffleResp> requester) {
                            RaffleResp data = requester.get();
                            if (data != null) {
                                LogUtils.d(TAG, "onDone: 成功获取到新的数据");
                                // A result arriving after the activity began finishing is dropped
                                // instead of reaching the view.
                                if (!getActivity().isFinishing()) {
                                    getView().onSlotPicked(data);
                                }
                            } else {
                                // A null result offers a retry dialog, which calls pickSlot again,
                                // re-entering the cache path because mResp is already null.
                                getView()
                                        .showAskRetryDialog(new Callback<Void>() {
                                            @Override
                                            public void onCall(Void value) {
                                                pickSlot();
                                            }
                                        });
                            }

                        }
                    });
        }
    }

    @Override
    public boolean showAd() {
        final SimpleAdRequester adRequester = getAd().getLoaded();
        if (adRequester != null) {
            adRequester.addCallback(new VideoAdCallback() {
                @Override
                public void onAdClosed(AdRequester requester) {
                    super.onAdClosed(requester);
                    LogUtils.d(TAG, "onAdClosed: 广告关闭");
                    // The requester is reset before deciding on the outcome; the reward is only
                    // given when the video played to the end.
                    adRequester.resetIdle();
                    if (isOnceVideoFinished()) {
                        LogUtils.d(TAG, "onAdVideoFinished: 展示完成视频并关闭，开始刷新奖券");
                        getView().onAdRewarded();
                    } else {
                        LogUtils.d(TAG, "onAdClosed: 视频未播放完毕广告关闭");
                        getView().onAdInterrupted();
                    }
                }

            });

            adRequester.show(getActivity());
            LogUtils.d(TAG, "showAd: 触发广告展示");

            ToastUtil.showLong(getResContext(),
                    getResContext().getString(R.string.luckydog_reward_ad_show_desc))
                    .setGravity(Gravity.CENTER, 0, 0);

            Statistics.uploadPopupAdShowSuceess(getResContext(),
                    getView().getCurrentStyle(), adRequester.getAdId());
        } else {
            LogUtils.d(TAG, "showAd: 广告不存在，展示失败");
            getView().onNoAd();
        }

        // True only when a loaded ad was shown; otherwise the view has already been told onNoAd.
        return adRequester != null;
    }

    @Override
    public void saveSlotReward(final RaffleResp slotResult) {
        postBlockRetryAction(new ClaimActionV2(slotResult), new Callback<ClaimRespV2>() {
            @Override
            public void onCall(ClaimRespV2 value) {
                // The used result is consumed before getOrLoad runs, so loading starts after it is
                // dropped and the next spin can get fresh data.
                SlotHelper.getInstance(getResContext()).get().consume(null);
                LotteryHelper.getInstance(getResContext()).consumeAll();

                SlotHelper.getInstance(getResContext()).get().getOrLoad(null);

                reloadCredit();

                // 全局老虎机累加次数
                Configs.getInstance(getResContext()).getCtrlConfig().addSlotAllCount();

                // The count from before this increment goes to both statistics calls, with the
                // global total as the last field.
                int count = getAndAddSlotCount();
                Statistics.uploadShowPopupToast(getActivity(),
                        getView().getCurrentStyle(), String.valueOf(count));
                Statistics.uploadSlotCompleted(getResContext(),
                        getView().getCurrentStyle(),

                        String.valueOf(count),
                        "1",
                        String.valueOf(Configs.getInstance(getResContext())
                                .getCtrlConfig().getSlotAllCount()));
                Event event = slotResult.getFirstEvent();
                int limitation = event.getCountLimitation();
                int slotCount = Configs.getInstance(getResContext())
                        .getEarnConfig()
                        .getEventTodayCount(slotResult.mapNowTimestamp(), event.getId());
                // Reaching the event's daily limit notifies the view, but onSlotRewardSaved still
                // follows for this spin.
                if (slotCount >= limitation) {
                    // 今天次数用光了
                    getView().onReachLimitation(slotResult, event.getId());
                }

                getView().onSlotRewardSaved(slotResult);

                ISlotContract contract = (ISlotContract) getContract();
                int scene = contract.getSlotPossibility().getScene();
                // Broadcasts the first award with the scene the screen was opened for.
                SlotBroadcastReceiver.send(getResContext(), slotResult.getFirstAward(), scene);
            }
        }, new ResultCallback<Throwable, Boolean>() {
            @Override
            public Boolean onCall(Throwable value) {
                Boolean result = null;
                // Only error code 10010 is handled here: the slot cache is dropped and reloaded, a
                // network error toast shows and the screen closes, returning true; any other error
                // returns null, leaving the outcome to postBlockRetryAction.
                if (ApiException.isErr(value, 10010)) {
                    SlotHelper.getInstance(getResContext()).get().consume(null);
                    //重新加载
                    SlotHelper.getInstance(getResContext()).get().getOrLoad(null);
                    CustomToast.getInstance().showNetErrToast();
                    getDelegate().finish();

                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    public void reloadCredit() {
        // 刷新赏金显示
        getView().setCredit(null);
        // The credit is cleared first, so the view shows no stale value while user info loads.
        postToastAction(new UserInfoActionV2(),
                new Callback<UserInfoV2>() {
                    @Override
                    public void onCall(UserInfoV2 value) {
                        getView().setCredit(value);
                    }
                });
    }

    @Override
    public int getAndAddSlotCount() {
        return continuousSlotCount.getAndIncrement();
    }

    @Override
    public void fetchProportion() {
        // Loads user stock for cash redemption and gives the view only the goods list from the
        // pair.
        postBlockRetryAction(new UserStockAction(GoodsAction.RedeemWay.REDEEM_CASH), new Callback<Pair<UserInfoV2, List<Goods>>>() {
            @Override
            public void onCall(Pair<UserInfoV2, List<Goods>> value) {
                getView().setProportion(value.second);
            }
        });
    }
}
