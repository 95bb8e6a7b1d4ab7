/*
 * Plugs AdMob interstitials into the shared loader. prepare registers TYPE both as a filter type
 * and as the key for an out-loader. When the out-loader runs, it builds an InterstitialAd, wires
 * it to the requester's AdMob listener and the loader's callback, and starts the load. show
 * displays the ad the requester holds, and canUse uploads the mediation adapter name to statistics
 * before accepting. The private constructor allows only the single INSTANCE, which is marked as
 * plugin-capable.
 */
package com.cs.bd.luckydog.core.ad.opt;

import android.app.Activity;
import android.content.Context;

import com.cs.bd.luckydog.core.ad.AdType;
import com.cs.bd.luckydog.core.ad.requester.AdRequester;
import com.cs.bd.luckydog.core.ad.requester.AdmobInterstitialRequester;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;
import com.cs.bd.luckydog.core.lib.IAdHelper;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdmobInterstitialOpt extends AbsInterstitialAdOpt {

    public static final AdmobInterstitialOpt INSTANCE = new AdmobInterstitialOpt();
    public static final String TAG = "AdmobInterstitialOpt";
    /**
     * prepare uses this one value for both addFilterType and addOutAdLoader, so both registrations
     * share the same key.
     */
    private static final AdType TYPE = new AdType(8, 2);
    

    private AdmobInterstitialOpt() {
        super(TAG);
        setSupportPlugin();
    }

    @Override
    public void initSdk(AdRequester requester) {
        // 插屏广告不需要
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof InterstitialAd;
    }

    @Override
    public boolean canUse(Object adObj, AdRequester adRequester) {
        // Objects that are not an InterstitialAd skip the report. Any Throwable raised while
        // reading the mediation name or uploading it is logged and swallowed, so the result is
        // still super's answer.
        if (adObj instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) adObj;
            try {
                String mediationName = interstitialAd.getMediationAdapterClassName();
                LogUtils.d(TAG, "canUse: Mediation Name:", mediationName);
                Statistics.uploadAdRequestSuccess(adRequester.getResContext(), mediationName, adRequester.getAdId(), false);
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.d(TAG, "canUse: 获取 Mediation Name 发生异常：", e);
            }
        }
        return super.canUse(adObj, adRequester);
    }

    @Override
    public AdRequester newRequester(String tag, Activity activity, Context resContext, int adId) throws Throwable {
        return new AdmobInterstitialRequester(tag, activity, resContext, adId, this)
                .setInvokeAutoPlayFinishBeforeClose();
    }

    @Override
    public void show(SimpleAdRequester requester, Activity realAct) {
        // The cast relies on the requester holding the InterstitialAd that prepare's out-loader
        // attached. A null object throws NullPointerException here, and any other type throws
        // ClassCastException.
        InterstitialAd interstitialAd = (InterstitialAd) requester.getAdObj();
        interstitialAd.show();
    }

    @Override
    public void prepare(final AdRequester requester, IAdHelper.IAdLoader loader) throws Throwable {
        // Touches the SDK classes before anything is registered with the loader. A missing SDK
        // therefore fails prepare itself, not the later load callback.
        tellClass(InterstitialAd.class, AdActivity.class);
        // prepare must be given a requester that was created by this adapter's newRequester, or
        // this cast throws.
        final AdmobInterstitialRequester admobInterstitialRequester =
                (AdmobInterstitialRequester) requester;
        loader.addFilterType(TYPE);
        loader.addOutAdLoader(TYPE, new IAdHelper.IAdOutLoader() {

            @Override
            public void loadOutAd(Context context, IAdHelper.IOutLoaderCallback outCallback,
                                  IAdHelper.IAdSource source) {
                Activity activity = admobInterstitialRequester.getActivity();
                Context resContext = admobInterstitialRequester.getResContext();
                // Null values here are logged as a requester that was already destroyed. The
                // requester is cleared, no ad is created, and outCallback is not called.
                if (activity == null || resContext == null) {
                    LogUtils.v(TAG, "loadOutAd: 当广告SDK回调时 AdRequester 已经被销毁");
                    admobInterstitialRequester.clear();
                    return;
                }

                // The SDK is initialized with the application context and the source's init id on
                // every load, before the ad object is created.
                MobileAds.initialize(resContext.getApplicationContext(), source.getSourceInitId());
                InterstitialAd interstitialAd = new InterstitialAd(resContext);
                interstitialAd.setAdUnitId(source.getAdUnitId());
                interstitialAd.setAdListener(admobInterstitialRequester.getAdmobListener());
                // The ad and the callback are stored on the requester before loadAd is called, so
                // the requester already holds both when its listener hears the result.
                admobInterstitialRequester.attach(interstitialAd, outCallback);
                AdRequest request = new AdRequest.Builder().build();
                interstitialAd.loadAd(request);

                LogUtils.v(TAG, "loadOutAd: 通过 admob.loadAd 获取广告");
                // This records that a load started, not its outcome.
                Statistics.uploadAdLoad(resContext, admobInterstitialRequester.getAdId());
            }
        });
    }

}
