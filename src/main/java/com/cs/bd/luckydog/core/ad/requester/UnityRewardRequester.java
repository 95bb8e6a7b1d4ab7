/*
 * Translates Unity Ads listener callbacks into the requester's out-loader events for one
 * rewarded-video placement. Each callback acts only when the out ad object is a UnityHolder and
 * the reported placement id is non-empty and equal to its id; callbacks for other placements are
 * ignored. Ready maps to load success, error to load failure, and start to a click. Finish maps to
 * a video-complete event when the video completed, followed by close.
 */
package com.cs.bd.luckydog.core.ad.requester;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.ad.opt.SimpleAdOpt;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Unity激励视频请求者
 */

public class UnityRewardRequester extends SimpleAdRequester implements IUnityAdsListener {

    public UnityRewardRequester(String tag, Activity act, Context resContext, int adId, SimpleAdOpt rewardAdOpt) {
        super(tag, act, resContext, adId, rewardAdOpt);
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        Object obj = getOutAdObj();
        if (obj instanceof UnityHolder) {
            UnityHolder unityHolder = (UnityHolder) obj;
            if (!TextUtils.isEmpty(placementId) && placementId.equals(unityHolder.mPlacementId)) {
                LogUtils.d(mTag, "onUnityAdsReady: ");
                invokeOutLoadSuccess(false);
            }
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
        Object obj = getOutAdObj();
        if (obj instanceof UnityHolder) {
            UnityHolder unityHolder = (UnityHolder) obj;
            if (!TextUtils.isEmpty(placementId) && placementId.equals(unityHolder.mPlacementId)) {
                LogUtils.d(mTag, "onUnityAdsError: 异常:", unityAdsError);
                // The error enum's ordinal serves as the numeric failure code, so the codes depend
                // on the constant order in UnityAdsError.
                invokeOutLoadFailed(unityAdsError.ordinal());
            }
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        Object obj = getOutAdObj();
        if (obj instanceof UnityHolder) {
            UnityHolder unityHolder = (UnityHolder) obj;
            if (!TextUtils.isEmpty(placementId) && placementId.equals(unityHolder.mPlacementId)) {
                LogUtils.d(mTag, "onUnityAdsStart: ");
                // The start of playback is what gets reported as a click.
                invokeOutLoaderOnAdClicked();
            }
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        Object obj = getOutAdObj();
        if (obj instanceof UnityHolder) {
            UnityHolder unityHolder = (UnityHolder) obj;
            if (!TextUtils.isEmpty(placementId) && placementId.equals(unityHolder.mPlacementId)) {
                LogUtils.d(mTag, "onUnityAdsFinish: ");
                // Only COMPLETED counts as a finished video; a skipped or errored run still closes
                // the ad but gives no video-finish event.
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    invokeOutLoaderOnAdVideoPlayFinish();
                }
                // Close fires after the video-finish event, so listeners see completion before the
                // close.
                invokeOutLoaderOnAdClosed();
            }
        }
    }
}
