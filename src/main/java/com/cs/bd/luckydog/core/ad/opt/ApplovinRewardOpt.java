/*
 * Adapter for AppLovin rewarded video, built on AppLovinIncentivizedInterstitial. The out-loader
 * creates one for each load, attaches it and the callback to the requester, and preloads it with
 * the requester as listener. If the ad is already ready to display, it reports success at once.
 * Availability is read live from isAdReadyToDisplay, and show hands the real activity and the
 * requester to the SDK's show call. initSdk initializes the SDK with the application context.
 */
package com.cs.bd.luckydog.core.ad.opt;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinSdk;
import com.cs.bd.luckydog.core.ad.AdType;
import com.cs.bd.luckydog.core.ad.requester.AdRequester;
import com.cs.bd.luckydog.core.ad.requester.ApplovinRewardRequester;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;
import com.cs.bd.luckydog.core.lib.IAdHelper;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.LogUtils;

public class ApplovinRewardOpt extends SimpleAdOpt {

  public static volatile ApplovinRewardOpt INSTANCE = new ApplovinRewardOpt();
  public static final String TAG = "ApplovinRewardOpt";
  private static final AdType TYPE = new AdType(50, 4);

  private ApplovinRewardOpt() {
    // setSupportPlugin is not called, so isSupportPlugin stays false.
    super(TAG);
  }

  @Override
  public boolean canHandle(Object adObj) {
    return adObj instanceof AppLovinIncentivizedInterstitial;
  }

  @Override
  public AdRequester newRequester(String tag, Activity activity, Context resContext, int adId) throws Throwable {
    tellClass(AppLovinIncentivizedInterstitial.class);
    return new ApplovinRewardRequester(tag, activity, resContext, adId, this);
  }

  @Override
  public boolean isAdObjAvailable(SimpleAdRequester requester) {
    // Readiness is checked live on the attached out-ad object. It is false when nothing is
    // attached or when the object has another type.
    Object obj = requester.getOutAdObj();
    boolean adReadyToDisplay = false;
    if (obj instanceof AppLovinIncentivizedInterstitial) {
      AppLovinIncentivizedInterstitial ad =
          (AppLovinIncentivizedInterstitial) obj;
      adReadyToDisplay = ad.isAdReadyToDisplay();
    }
    return adReadyToDisplay;
  }

  @Override
  public void initSdk(AdRequester requester) {
    Context context = requester.getResContext().getApplicationContext();
    // 顺道初始化 applovin
    AppLovinSdk.initializeSdk(context);
  }

  @Override
  public void show(SimpleAdRequester requester, Activity realAct) {
    // Throws when the held object is null or is not an AppLovinIncentivizedInterstitial.
    AppLovinIncentivizedInterstitial ad = (AppLovinIncentivizedInterstitial) requester.getAdObj();
    ApplovinRewardRequester applovinRequester = (ApplovinRewardRequester) requester;
    // The requester fills every listener argument of show.
    ad.show(realAct, applovinRequester, applovinRequester, applovinRequester, applovinRequester);
  }

  @Override
  public void prepare(final AdRequester requester, IAdHelper.IAdLoader loader) {
    final ApplovinRewardRequester applovinRequester = (ApplovinRewardRequester) requester;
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
        // A new ad object is created on each load with the loader's context, and it is attached
        // before preload so that the requester holds it when the listener reports.
        AppLovinIncentivizedInterstitial myIncent = AppLovinIncentivizedInterstitial.create(context);
        applovinRequester.attach(myIncent, outCallback);
        myIncent.preload(applovinRequester);
        // 当 Applovin 平台存在提前缓存的广告，会直接通知加载成功
        if (applovinRequester.isAdObjAvailable()) {
          LogUtils.v(applovinRequester.mTag, "loadOutAd: " +
              "当前 Applovin 平台已存在缓存好的广告，直接判定加载成功");
          applovinRequester.invokeOutLoadSuccess(true);
        } else {
          Statistics.uploadAdLoad(context, applovinRequester.getAdId());
        }
      }
    });
  }
}
