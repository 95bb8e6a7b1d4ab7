/*
 * Adapter for AppLovin interstitials, where loading and showing are separate SDK steps. The
 * out-loader first attaches the callback with a null ad object, then asks the ad service for the
 * next interstitial, with the requester as the load listener. Later, show creates a dialog on the
 * real activity, makes the requester its display, click and video-playback listener, and renders
 * the AppLovinAd the requester holds. initSdk initializes the SDK with the application context.
 * Availability follows the one-hour rule of the interstitial base class.
 */
package com.cs.bd.luckydog.core.ad.opt;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.cs.bd.luckydog.core.ad.AdType;
import com.cs.bd.luckydog.core.ad.requester.AdRequester;
import com.cs.bd.luckydog.core.ad.requester.ApplovinInterstitialRequester;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;
import com.cs.bd.luckydog.core.lib.IAdHelper;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.LogUtils;

public class ApplovinInterstitialOpt extends AbsInterstitialAdOpt {

    public static volatile ApplovinInterstitialOpt INSTANCE = new ApplovinInterstitialOpt();
    public static final String TAG = "ApplovinInterstitialOpt";
    private static final AdType TYPE = new AdType(50, 2);

    private ApplovinInterstitialOpt() {
        // setSupportPlugin is not called, so isSupportPlugin stays false for this adapter.
        super(TAG);
    }

    @Override
    public boolean canHandle(Object adObj) {
        // Matches the loaded AppLovinAd, not the dialog that show creates.
        return adObj instanceof AppLovinAd;
    }

    @Override
    public void initSdk(AdRequester requester) {
        Context context = requester.getResContext().getApplicationContext();
        // 顺道初始化 applovin
        AppLovinSdk.initializeSdk(context);
    }

    @Override
    public AdRequester newRequester(String tag, Activity activity, Context resContext, int adId) throws Throwable {
        return new ApplovinInterstitialRequester(tag, activity, resContext, adId, this)
                .setInvokeAutoPlayFinishBeforeClose();
    }

    @Override
    public void show(SimpleAdRequester requester, Activity realAct) {
        // prepare attaches null as the ad object, so show depends on the requester holding an
        // AppLovinAd by now. A null ad reaches showAndRender unchanged.
        AppLovinAd ad = (AppLovinAd) requester.getAdObj();
        ApplovinInterstitialRequester applovinRequester = (ApplovinInterstitialRequester) requester;
        // A new dialog is created on every show, bound to the SDK instance of realAct.
        AppLovinInterstitialAdDialog interstitialAd =
                AppLovinInterstitialAd.create(AppLovinSdk.getInstance(realAct), realAct);
        // 显示事件
        interstitialAd.setAdDisplayListener(applovinRequester);
        // 点击事件
        interstitialAd.setAdClickListener(applovinRequester);
        // 视频播放事件
        interstitialAd.setAdVideoPlaybackListener(applovinRequester);

        interstitialAd.showAndRender(ad);
    }

    @Override
    public void prepare(AdRequester requester, IAdHelper.IAdLoader loader) throws Throwable {
        // This cast requires a requester that was created by newRequester.
        final ApplovinInterstitialRequester applovinRequester = (ApplovinInterstitialRequester) requester;
        loader.addFilterType(TYPE);
        loader.addOutAdLoader(TYPE, new IAdHelper.IAdOutLoader() {
            @Override
            public void loadOutAd(Context context, IAdHelper.IOutLoaderCallback outCallback, IAdHelper.IAdSource source) {
                LogUtils.v(TAG, "loadOutAd: 通过outLoader开始加载Applovin");
                Activity activity = applovinRequester.getActivity();
                Context resContext = applovinRequester.getResContext();
                if (activity == null || resContext == null) {
                    LogUtils.v(TAG, "loadOutAd: 当广告SDK回调时 AdRequester 已经被销毁");
                    applovinRequester.clear();
                    return;
                }
                // 广告对象尚未获取，先登记回调
                applovinRequester.attach(null, outCallback);
                // The requester is passed as the listener for the loadNextAd request.
                AppLovinSdk.getInstance(resContext).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, applovinRequester);
                Statistics.uploadAdLoad(context, applovinRequester.getAdId());
            }
        });
    }
}
