/*
 * Accepts any TTNativeAd. In prepare it gives the loader a TTAdCfg whose slot sets native ad type
 * 1 and deep-link support, after an optional callback has edited the builder. No out loader is
 * registered, so loading relies on the config set on the loader.
 */
package flow.frame.ad.opt.tt;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import flow.frame.ad.AdType;
import flow.frame.ad.TTAdCfg;
import flow.frame.ad.opt.ViewAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;
import flow.frame.util.callback.Callback;
import flow.frame.util.callback.SimpleCallback;

/**
 * 穿山甲
 */

public class TTNativeAdOpt extends ViewAdOpt {
    private static final String TAG = "TTNativeAdOpt";

    private Callback<AdSlot.Builder> mPrepareAdSlot;

    public TTNativeAdOpt() {
        // Delegates to the varargs constructor with a single default type.
        this(new AdType(64, 6));
    }

    public TTNativeAdOpt(AdType... adType) {
        super(TAG, adType);
    }

    @Override
    public boolean canHandle(Object adObj) {
        return adObj instanceof TTNativeAd;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{TTNativeAd.class};
    }

    @Override
    public void prepare(AdRequester requester, IAdHelper.IAdLoader loader) {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setNativeAdType(1)
                .setSupportDeepLink(true);
        // The hook runs when prepare is called, so setPrepareAdSlot must be called before prepare
        // to have any effect.
        SimpleCallback.call(mPrepareAdSlot, builder);
        AdSlot adSlot = builder.build();
        TTAdCfg ttAdCfg = new TTAdCfg(adSlot);
        loader.setTTAdCfg(ttAdCfg);
    }

    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public TTNativeAdOpt setPrepareAdSlot(Callback<AdSlot.Builder> prepareAdSlot) {
        mPrepareAdSlot = prepareAdSlot;
        return this;
    }
}
