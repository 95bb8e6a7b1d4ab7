/*
 * Collects an ad request through setters and sends it to the ad SDK in load(). setAdTypes and
 * setContext must be called first, because load iterates the types and passes the context on;
 * filter types and out loaders are optional. Out loaders are stored under a source_style key. When
 * the SDK asks for an outer load, the loader whose key matches the served source runs on the main
 * thread with an OutLoaderCallback built from the SDK listener, the source and the caller's
 * callback.
 */
package com.cs.bd.luckydog.core.lib;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.luckydog.core.ad.AdType;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoader implements IAdHelper.IAdLoader {

    public static final String TAG = "AdHelper_AdLoader";

    public static int sDpW = 300;
    public static int sDpH = 250;

    public static int sDpW_320 = 320;
    public static int sDpH_50 = 50;
    private static final String SPLIT = "_";

    private int mAdId;
    private AdType[] mAdTypes;
    private List<AdSet.AdType> mFilterAdTypes;
    private Map<String, IAdHelper.IAdOutLoader> mAdOutLoaders;

    private Context mContext;

    /**
     * 配置广告位id
     *
     * @param adId
     */
    @Override
    public void setAdId(int adId) {
        mAdId = adId;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setAdTypes(AdType... adTypes) {
        mAdTypes = adTypes;
    }

    @Override
    public void addFilterType(AdType adType) {
        if (mFilterAdTypes == null) {
            mFilterAdTypes = new ArrayList<AdSet.AdType>();
        }

        // Filters are converted to SDK AdSet.AdType here and added as one set in load().
        mFilterAdTypes.add(new AdSet.AdType(adType.mSource, adType.mStyle));
    }

    /**
     * Joins source and style with an underscore, so source 2 and style 4 give "2_4".
     * addOutAdLoader and the outer load must both build keys this way.
     */
    private String calcKey(int adDataSource, @IAdHelper.AdStyle int acceptStyle) {
        return new StringBuilder()
                .append(adDataSource)
                .append(SPLIT)
                .append(acceptStyle)
                .toString();
    }


    @Override
    public void addOutAdLoader(AdType adType, IAdHelper.IAdOutLoader loader) {
        if (mAdOutLoaders == null) {
            mAdOutLoaders = new HashMap<String, IAdHelper.IAdOutLoader>();
        }

        final String key = calcKey(adType.mSource, adType.mStyle);
        // A later call for the same type replaces the earlier loader. Passing null stores null,
        // which the outer load treats as having no loader.
        mAdOutLoaders.put(key, loader);
    }

    @Override
    public void load(final IAdHelper.IAdCallback callback) {
        final IEnvHelper envHelper = EnvHelper.getInstance();
        AdSdkApi.setTestServer(envHelper.isTestServer());

        final String buyuserchannel = envHelper.getClientBuyChannel();
        // The day count from EnvHelper is narrowed from long to int for the builder. EnvHelper
        // throws if it was never set up.
        final int cdays = (int) envHelper.getCdays();

        AdSdkParamsBuilder.Builder builder;
        builder = new AdSdkParamsBuilder
                .Builder(mContext, mAdId, null, new AdSdkListenerImpl(callback))
                .buyuserchannel(buyuserchannel)
                .cdays(cdays)
                .userFrom(envHelper.getUserFrom());

        AdSet.Builder adSetBuilder = new AdSet.Builder();
        for (AdType adType : mAdTypes) {
            adSetBuilder.add(new AdSet.AdType(adType.mSource, adType.mStyle));
        }

        builder.supportAdTypeArray(adSetBuilder.build());

        if (!DataUtil.isEmpty(mFilterAdTypes)) {
            AdSet.Builder filterBuilder = new AdSet.Builder();
            for (AdSet.AdType filterAdType : mFilterAdTypes) {
                filterBuilder.add(filterAdType);
            }
            builder.filterAdSourceArray(filterBuilder.build());
        }

        // The map reference is taken now, so loaders added to this same map later are still seen.
        // However, no outer loader is registered unless at least one loader was added before
        // load().
        final Map<String, IAdHelper.IAdOutLoader> outLoaders = mAdOutLoaders;
        if (outLoaders != null && outLoaders.size() > 0) {
            builder.outerAdLoader(new OuterAdLoader() {
                @Override
                public void loadAd(final OuterSdkAdSourceListener outerSdkAdSourceListener) {
                    LogUtils.v(TAG, "loadAd: 开始检查 outLoad");

                    final BaseModuleDataItemBean adInfo = getAdSourceInfo();

                    // Each early return below abandons the outer load without calling the SDK
                    // listener.
                    if (adInfo == null || outerSdkAdSourceListener == null) {
                        LogUtils.v(TAG, "loadAd: 部分参数为null，终止外部加载");
                        return;
                    }

                    final int adSourceType = adInfo.getAdvDataSource();
                    final int onLineAdvType = adInfo.getOnlineAdvType();

                    // The served item's data source and online type form the key, matching how
                    // addOutAdLoader stored it.
                    final String key = calcKey(adSourceType, onLineAdvType);
                    final IAdHelper.IAdOutLoader loader = outLoaders.get(key);
                    if (loader == null) {
                        LogUtils.v(TAG, "loadAd: 无法获取到对应的外部加载器，AdSourceType_type:", key);
                        return;
                    }

                    // convert
                    final AdSource adSource = new AdSource(adInfo);
                    LogUtils.v(TAG, "loadAd: AdSource", adSource, " 对应的广告 key= ", key);

                    final String adUnitId = adSource.getAdUnitId();
                    // An empty unit id stops the load; this includes the "" AdSource falls back to
                    // when there is no id.
                    if (TextUtils.isEmpty(adUnitId)) {
                        LogUtils.v(TAG, "loadAd: 外部加载所需的广告单元id为空，终止外部加载");
                        return;
                    }

                    final IAdHelper.IOutLoaderCallback outCallback = new OutLoaderCallback(outerSdkAdSourceListener, adSource, callback);
                    CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loader.loadOutAd(AdLoader.this.mContext, outCallback, adSource);
                        }
                    });
                }

                @Override
                public long getTimeOut() {
                    // The SDK gets 10000 from OUTER_AD_LOADER_TIME_OUT as the limit for the outer
                    // load.
                    return OUTER_AD_LOADER_TIME_OUT;
                }
            });
        }

        AdSdkApi.loadAdBean(builder.build());
    }

    private static final long OUTER_AD_LOADER_TIME_OUT = 10000;
}
