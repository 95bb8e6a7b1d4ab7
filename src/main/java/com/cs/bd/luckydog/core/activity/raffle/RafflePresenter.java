/*
 * Runs a scratch-card screen. It builds a six-symbol board once from the contract's event and win
 * awards, and when scratching ends it posts a claim, shows the reward dialog, and may show an
 * interstitial before the screen finishes. getRaffle caches its board in mRaffle, so onCreate and
 * any later caller get the same random layout. On a successful claim, complete consumes the
 * current slot entry and all pending lotteries, then requests the next slot entry; error code
 * 10010 also clears pending lotteries but closes the screen. tryShowAd registers a close callback
 * that finishes the screen, so the continue button finishes directly only when no interstitial is
 * loaded.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cs.bd.luckydog.core.activity.base.SimpleAdPresenter;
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
import com.cs.bd.luckydog.core.http.bean.ClaimRespV2;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.WinAward;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.RandomUtil;
import com.cs.bd.luckydog.core.util.ResultCallback;

import java.util.List;

public class RafflePresenter extends SimpleAdPresenter<IRaffleContract.View> implements IRaffleContract.Presenter {
    
    private static final String TAG = "RafflePresenter";
    /**
     * Null until the first getRaffle call, then reused so the random symbols and their order stay
     * fixed for the life of the presenter.
     */
    private Raffle mRaffle;
    
    public RafflePresenter() {
        super(IRaffleContract.View.class);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IRaffleContract contract = (IRaffleContract) getContract();
        Event event = contract.getLottery();
        getView().display(event, getRaffle());
    }
    
    @Override
    public Raffle getRaffle() {
        if (mRaffle == null) {
            IRaffleContract contract = (IRaffleContract) getContract();
            Event event = contract.getLottery();
            WinAward lottery = contract.getLotteryWinAward();
            WinAward bonus = contract.getBonusWinAward();
            Lottery select = event.pickLottery();
            
            int titleDrawable = select.mIcon;
            int hitDrawable = select.mHitImg;
            
            // 随机抽取2个不重复的黑标籤
            List<Integer> darkImgList = Lottery.getDarkImgList();
            // 剔除选中的黑标签
            darkImgList.remove((Integer) select.mDarkImg);
            // 从剩下的里面抽2个
            Integer[] randomImgs = new Integer[2];
            // Each pass removes the picked image from darkImgList, so the two fillers are always
            // different; the list must still hold at least two images after the selected one was
            // removed.
            for (int i = 0; i < randomImgs.length; i++) {
                int randomIndex = RandomUtil.nextInt(darkImgList.size());
                randomImgs[i] = darkImgList.remove(randomIndex);
            }
            
            // A winning board gets three hit symbols plus a filler pair and a single, for example
            // [H,H,H,A,A,B]; otherwise it gets two hits and two filler pairs, [H,H,A,A,B,B], so no
            // symbol appears three times.
            int[] imgs = new int[6];
            if (lottery != null) {
                imgs[0] = hitDrawable;
                imgs[1] = hitDrawable;
                imgs[2] = hitDrawable;
                imgs[3] = randomImgs[0];
                imgs[4] = randomImgs[0];
                imgs[5] = randomImgs[1];
            } else {
                imgs[0] = hitDrawable;
                imgs[1] = hitDrawable;
                imgs[2] = randomImgs[0];
                imgs[3] = randomImgs[0];
                imgs[4] = randomImgs[1];
                imgs[5] = randomImgs[1];
            }
            // 打乱顺序
            RandomUtil.shuffleIn(imgs);
            
            // lottery is null when the contract has no lottery win, and that null goes into the
            // Raffle unchanged.
            mRaffle = new Raffle(lottery, titleDrawable, imgs, bonus);
        }
        return mRaffle;
    }
    
    @Override
    public void complete() {
        IRaffleContract contract = (IRaffleContract) getContract();
        RaffleResp resp = contract.getRaffleResp();
        Event event = contract.getLottery();
        WinAward win = contract.getLotteryWinAward();
        WinAward bonus = contract.getBonusWinAward();
    
        // The up-result statistic sends "1" when the event supports a lottery and "2" otherwise.
        Statistics.uploadscratcherUpResult(getResContext(), event.pickLottery().getTabCategory(),
                event.isSupportLottery() ? "1" : "2");
        Statistics.uploadscratcherBottomResult(getResContext(), event.pickLottery().getTabCategory());
        // The claim action wraps the raffle response; the first callback handles the returned
        // ClaimRespV2 and the second receives the failure.
        postBlockRetryAction(new ClaimActionV2(resp), new Callback<ClaimRespV2>() {
            @Override
            public void onCall(ClaimRespV2 backEvent) {
                // The current slot entry is consumed before getOrLoad asks for the next one, so
                // the load is for fresh data rather than the entry just used.
                SlotHelper.getInstance(getResContext()).get().consume(null);
                // 清除其他待领奖
                LotteryHelper.getInstance(getResContext()).consumeAll();
                // 准备下一条数据
                SlotHelper.getInstance(getResContext()).get().getOrLoad(null);
    
                // 终于到了领奖界面
                RaffleDialog dialog = new RaffleDialog(getActivity(), getResContext());
                // The event id and timestamp are taken when the dialog is built, so the saved
                // lottery time is the claim moment, not the moment continue is clicked.
                int eventId = event.getId();
                long timestamp = event.mapNowTimestamp();
                LogUtils.d(TAG, "complete: 刮卡结束；活动Id：", eventId, ", 刮卡结束时间：", timestamp);
                dialog.set(win, bonus);
                dialog.setContinueListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Statistics.uploadScratcherContinue(getResContext(), String.valueOf(event.getSequence()));
                        // 保存本次抽奖时间
                        Configs.getInstance(getResContext()).getCtrlConfig().saveLastLotteryTime(eventId, timestamp);
                        // If an interstitial is shown, the screen closes from the ad's close
                        // callback instead.
                        if (!tryShowAd()) {
                            getDelegate().finish();
                        }
                    }
                });
                dialog.show();
                Statistics.uploadScratcherRewardShow(getResContext(), event.pickLottery().getTabCategory());
            }
        }, new ResultCallback<Throwable, Boolean>() {
            @Override
            public Boolean onCall(Throwable result) {
                // Only error 10010 is handled here: pending lotteries are cleared, a network-error
                // toast is shown, the screen finishes and true is returned. Any other error
                // returns null.
                if (ApiException.isErr(result, 10010)) {
                    LotteryHelper.getInstance(getResContext()).consumeAll();
                    CustomToast.getInstance().showNetErrToast();
                    getDelegate().finish();
                    return true;
                }
                return null;
            }
        });
    }
    
    /**
     * Returns true when a loaded interstitial was found and shown; then the screen finishes from
     * the ad's close callback. With no loaded ad it records a show failure and returns false.
     */
    public boolean tryShowAd() {
        SimpleAdRequester valid = getAd().getLoadedInterstitialAd();
        if (valid != null) {
            valid.addCallback(new VideoAdCallback() {
                @Override
                public void onAdClosed(AdRequester requester) {
                    super.onAdClosed(requester);
                    // The requester is reset before finishing, because it came from the shared ad
                    // holder and stays there after this screen closes.
                    valid.resetIdle();
                    getDelegate().finish();
                }
            });
            Statistics.uploadDetailAdShowSuccess(getResContext(), "2", valid.getAdId());
            valid.show(getActivity());
        } else {
            Statistics.uploadDetailAdShowFail(getResContext(), "2");
        }
        return valid != null;
    }
}
