/*
 * Adapts Unity rewarded ads to the app's ad loader through a single shared instance. prepare
 * registers an out-loader under a fixed ad type. When that out-loader runs, it stores a
 * UnityHolder carrying the placement id in the requester and initializes Unity Ads with the
 * requester as listener. isAdObjAvailable and show read that same stored holder, and getAdActivity
 * swaps in a shared DummyActivity under plugin integration.
 */
package com.cs.bd.luckydog.core.ad.opt;

import android.app.Activity;
import android.content.Context;

import com.cs.bd.luckydog.core.ad.AdType;
import com.cs.bd.luckydog.core.ad.dummy.DummyActivity;
import com.cs.bd.luckydog.core.ad.requester.AdRequester;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;
import com.cs.bd.luckydog.core.ad.requester.UnityHolder;
import com.cs.bd.luckydog.core.ad.requester.UnityRewardRequester;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.lib.IAdHelper;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.properties.SdkProperties;

public class UnityRewardOpt extends SimpleAdOpt {

    public static final String TAG = "UnityRewardOpt";

    public static volatile UnityRewardOpt INSTANCE = new UnityRewardOpt();

    /**
     * The same instance is passed to addFilterType and addOutAdLoader in prepare, so the filter
     * and the out-loader share one type key.
     */
    private static final AdType TYPE = new AdType(41, 4);

    private UnityRewardOpt() {
        super(TAG);
    }

    @Override
    public boolean canHandle(Object adObj) {
        // Objects are recognized only as UnityHolder instances, which is the type the out-loader
        // attaches.
        return adObj instanceof UnityHolder;
    }

    @Override
    public AdRequester newRequester(String tag, Activity activity, Context resContext, int adId) throws Throwable {
        tellClass(UnityAds.class);
        return new UnityRewardRequester(tag, activity, resContext, adId, this);
    }

    @Override
    public boolean isAdObjAvailable(SimpleAdRequester requester) {
        Object outAdObj = requester.getOutAdObj();
        if (outAdObj instanceof UnityHolder) {
            UnityHolder unityHolder = (UnityHolder) outAdObj;
            // Both conditions must hold: the SDK must be initialized and the holder's placement
            // must be ready; any other object gives false.
            return SdkProperties.isInitialized() && UnityAds.isReady(unityHolder.mPlacementId);
        }

        return false;
    }

    @Override
    public void initSdk(AdRequester requester) {
        // This cast throws ClassCastException for any other requester type.
        final UnityRewardRequester unityRewardRequester = (UnityRewardRequester) requester;
        UnityAds.setListener(unityRewardRequester);
    }

    /**
     * Declared volatile for the double-checked locking below, so only one DummyActivity is built,
     * from the application context, and every caller shares it.
     */
    private static volatile DummyActivity mDummyAct;

    public static Activity getAdActivity(Activity act, Context context) {
        // Outside plugin integration, the caller's activity is returned unchanged.
        if (EnvHelper.getInstance().isPluginIntegration()) {
            if (mDummyAct == null) {
                synchronized (UnityRewardOpt.class) {
                    if (mDummyAct == null) {
                        mDummyAct = new DummyActivity(context.getApplicationContext());
                    }
                }
            }
            act = mDummyAct;
        }
        return act;
    }

    /**
     * 调广告SDK的初始化方法
     */
    @Override
    public void prepare(AdRequester requester, final IAdHelper.IAdLoader loader) {
        final UnityRewardRequester unityRequester = (UnityRewardRequester) requester;
        loader.addFilterType(TYPE);
        loader.addOutAdLoader(TYPE, new IAdHelper.IAdOutLoader() {
            @Override
            public void loadOutAd(Context context, IAdHelper.IOutLoaderCallback outCallback, IAdHelper.IAdSource source) {
                LogUtils.v(TAG, "loadOutAd: 通过outLoader开始加载unity" + source);
                String placementId = source.getAdUnitId();
                Activity activity = unityRequester.getActivity();
                Context resContext = unityRequester.getResContext();
                // A null activity or resource context means the requester was already destroyed;
                // it is cleared and outCallback is not called here.
                if (activity != null && resContext != null) {
                    // The holder must be attached before isAdObjAvailable below, because that
                    // check reads the placement id from it.
                    unityRequester.attach(new UnityHolder(placementId), outCallback);
                    UnityAds.initialize(getAdActivity(activity, resContext), source.getSourceInitId(), unityRequester);
                    // If the placement is already cached, success is reported at once; otherwise
                    // only a load statistic is uploaded here.
                    if (unityRequester.isAdObjAvailable()) {
                        LogUtils.v(unityRequester.mTag, "loadOutAd: 当前 Unity 平台已经存在缓存好的广告，直接判定加载成功");
                        unityRequester.invokeOutLoadSuccess(true);
                    } else {
                        // 没有缓存好的广告，当做外部已经发出加载广告请求处理。
                        Statistics.uploadAdLoad(context, unityRequester.getAdId());
                    }

                } else {
                    LogUtils.v(TAG, "loadOutAd: 当广告SDK回调时 AdRequester 已经被销毁");
                    unityRequester.clear();
                }
            }
        });
    }


    @Override
    public void show(SimpleAdRequester requester, Activity realAct) {
        Object outAdObj = requester.getOutAdObj();
        // Nothing is shown when the stored object is not a UnityHolder.
        if (outAdObj instanceof UnityHolder) {
            UnityHolder unityHolder = (UnityHolder) outAdObj;
            UnityAds.show(realAct, unityHolder.mPlacementId);
        }
    }
}
