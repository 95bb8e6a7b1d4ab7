/*
 * Connects the app to the ad SDK. autoInit configures and initializes the SDK from Params plus
 * statistics and config values. newAdLoader hands out a fresh AdLoader for each request, and the
 * upload methods report show and click events for items that loader produced.
 */
package com.cs.bd.luckydog.core.lib;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.ad.opt.AbsAdOpt;
import com.cs.bd.luckydog.core.helper.config.Configs;

public class AdHelper implements IAdHelper {

    public static final String TAG = "AdHelper";

    private static volatile AdHelper instance;

    /**
     * Lazily creates one instance under the class lock, keeping only the application context of
     * the first caller.
     */
    public static AdHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AdHelper.class) {
                if (instance == null) {
                    instance = new AdHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private final Context context;

    private AdHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void autoInit(Params params) {
        final String goId = StatisticHelper.getInstance(context).getUDID();
        final String googleId = StatisticHelper.getInstance(context).getGoogleId();
        final boolean isUpgrade = Configs.getInstance(context).getCtrlConfig().isUpgradeUser();

        ClientParams clientParams = new ClientParams(params.getBuyChannel(), params.getInstallTimestamp(), isUpgrade);
        // The test-server flag is applied before initSDK, which receives the package name, the two
        // ids, the channel as a string and the client params.
        AdSdkApi.setTestServer(params.isTestServer());
        AdSdkApi.initSDK(context, context.getPackageName(), goId, googleId,
                String.valueOf(params.getChannel()), clientParams);
    }

    @Override
    public IAdLoader newAdLoader() {
        return new AdLoader();
    }

    @Override
    public Context obtainInterstitialAdContext(Context context) {
        // No substitute context is made; the caller's own context is used for interstitial ads.
        return context;
    }

    @Override
    public void uploadAdClick(Context context, IAdItem adItem) {
        // The item must be an AdItem whose bean has a non-empty view list with an
        // SdkAdSourceAdWrapper first, or the cast or get(0) throws. uploadAdShow has the same
        // requirement.
        AdItem item = (AdItem) adItem;

        AdModuleInfoBean bean = item.mAdModuleInfoBean;
        AdSdkApi.sdkAdClickStatistic(context,
                bean.getModuleDataItemBean(),
                (SdkAdSourceAdWrapper) bean.getSdkAdSourceAdInfoBean().getAdViewList().get(0),
                null);
    }

    @Override
    public void uploadAdShow(Context context, IAdItem adItem) {
        AdItem item = (AdItem) adItem;
        AdModuleInfoBean bean = item.mAdModuleInfoBean;
        AdSdkApi.sdkAdShowStatistic(context,
                bean.getModuleDataItemBean(),
                (SdkAdSourceAdWrapper) bean.getSdkAdSourceAdInfoBean().getAdViewList().get(0),
                null);
    }

    @Override
    public boolean isOptAvailable(AbsAdOpt opt) {
        // Every ad option is reported as available.
        return true;
    }
}
