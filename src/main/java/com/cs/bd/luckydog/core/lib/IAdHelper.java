package com.cs.bd.luckydog.core.lib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.ad.AdType;
import com.cs.bd.luckydog.core.ad.opt.AbsAdOpt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Facade over the ad SDK: initialization, loaders, context choice for full-screen ads and manual
 * statistics.
 */
public interface IAdHelper {
    /**
     * 自动初始化广告sdk
     *
     * @param params 配置参数
     */
    void autoInit(Params params);

    /**
     * @return 创建AdLoader
     */
    IAdLoader newAdLoader();

    /**
     * 判断当前Context所处理Activity用于加载FullAd广告是否可用
     * @param context 宿主环境
     * @return 新的宿主环境，用于加载FullAd广告
     */
    @NonNull
    Context obtainInterstitialAdContext(Context context);

    /**
     * 上传广告点击事件，专供AD备用方案使用
     *
     * @param context
     * @param adItem
     */
    void uploadAdClick(Context context, IAdItem adItem);

    /**
     * 上传广告显示事件，专供AD备用方案使用
     *
     * @param context
     * @param adItem
     */
    void uploadAdShow(Context context, IAdItem adItem);

    /**
     * 判断此AD方案是否可用
     *
     * @param opt
     * @return
     */
    boolean isOptAvailable(AbsAdOpt opt);

    /**
     * One loaded ad. getAdSource gives 0 when no data is present.
     */
    interface IAdItem {
        int getAdSource();

        Object getAdObject();

        String getAdUnitId();
    }

    /**
     * Load events delivered to callers. The AdSdkListenerImpl path only reposts onAdInfoFinish to
     * the main thread.
     */
    interface IAdCallback {
        /**
         * Obtain ads data success or error
         *
         * @param result
         * @param adItem
         */
        void onAdInfoFinish(boolean result, IAdItem adItem);

        /**
         * At least one ad resource loaded success
         *
         * @param adItem
         */
        void onAdImageFinish(IAdItem adItem);

        /**
         * Occur while do action
         *
         * @param errCode
         */
        void onAdFail(int errCode);

        void onAdShowed(Object adObject);

        void onAdClicked(Object adObject);

        void onAdClosed(Object adObject);

        void onVideoPlayFinish(Object adObject);
    }

    /**
     * Reports outcomes from an outer loader back into the SDK flow.
     */
    interface IOutLoaderCallback {
        void onException(int errCode);

        void onFinish(Object adObject);

        void onAdShowed(Object adObject);

        void onAdClicked(Object adObject);

        void onAdClosed(Object adObject);

        void onAdVideoPlayFinish(Object adObject);
    }

    /**
     * AdLoader calls this on the main thread, and only when the source has a non-empty ad unit id.
     */
    interface IAdOutLoader {
        void loadOutAd(
                Context context,
                IOutLoaderCallback callback,
                IAdSource adSource
        );
    }

    /**
     * Marker for int style values, kept only in source. It lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AdStyle {
    }

    /**
     * Configure first, then call load. Outer loaders are keyed by source plus style.
     */
    interface IAdLoader {
        void setAdId(int adId);

        void setContext(Context context);

        void setAdTypes(AdType... adTypes);

        void addFilterType(AdType adType);

        /**
         * Set out ad loader.
         *
         * @param adType adType
         * @param loader null while remove previous loader
         */
        void addOutAdLoader(AdType adType, IAdOutLoader loader);

        void load(IAdCallback callback);
    }

    /**
     * getSourceInitId may be null; getAdUnitId is "" when no ids exist.
     */
    interface IAdSource {

        @Nullable
        String getSourceInitId();

        String getAdUnitId();

        Object getRaw();
    }
}
