/*
 * Single shared bridge between the SDK's reward-video callbacks and the out-loader handling
 * inherited from OutAdLinker. It acts as the load listener and, once an ad loads, as that ad's
 * interaction listener. Show, click, close and completion events are forwarded through the
 * inherited invoke methods, and a load failure is forwarded with its SDK code. Because only
 * INSTANCE exists, each request clears and re-attaches it first, as TTRewardOutOpt does.
 */
package flow.frame.ad.opt.tt;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cs.bd.commerce.util.LogUtils;

import flow.frame.ad.opt.OutAdLinker;

public class TTRewardLinker extends OutAdLinker implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {


    public static final String TAG = "TTRewardLinker";

    public static final TTRewardLinker INSTANCE = new TTRewardLinker();

    /**
     * The private constructor keeps INSTANCE the only object of this class.
     */
    private TTRewardLinker() {
        super(TAG);
    }

    /**
     * TTRewardVideoAd.RewardAdInteractionListener
     */
    @Override
    public void onAdShow() {
        LogUtils.d(TAG, "onAdShow: ");
        invokeOutLoaderOnAdShowed();
    }

    @Override
    public void onAdVideoBarClick() {
        LogUtils.d(TAG, "onAdVideoBarClick: ");

        invokeOutLoaderOnAdClicked();
    }

    @Override
    public void onAdClose() {
        LogUtils.d(TAG, "onAdClose: ");

        invokeOutLoaderOnAdClosed();
    }

    @Override
    public void onVideoComplete() {
        LogUtils.d(TAG, "onVideoComplete: ");
        invokeOutLoaderOnAdVideoPlayFinish();
    }

    @Override
    public void onVideoError() {
        // A video error is only logged and reaches no out listener.
        LogUtils.d(TAG, "onVideoError: ");

    }

    @Override
    public void onRewardVerify(boolean b, int i, String s) {
        // Reward verification is only logged, so its arguments are not used.
        LogUtils.d(TAG, "onRewardVerify: ");

    }

    @Override
    public void onSkippedVideo() {
        // A skip is only logged and does not count as a close.
        LogUtils.d(TAG, "onSkippedVideo: ");

    }

    /**
     * TTAdNative.RewardVideoAdListener
     */
    @Override
    public void onError(int code, String message) {
        LogUtils.d(TAG, "onError: 加载失败， code =" + code + ", msg=" + message);
        invokeOutLoadFailed(code);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        LogUtils.d(TAG, "onRewardVideoAdLoad: ");

        // The ad is stored and the linker registers itself as its listener before success is
        // reported, so later interaction events flow through this same object.
        setOutAdObj(ttRewardVideoAd);
        ttRewardVideoAd.setRewardAdInteractionListener(this);
        invokeOutLoadSuccess(false);
    }

    @Override
    public void onRewardVideoCached() {
        LogUtils.d(TAG, "onRewardVideoCached: ");
    }
}
