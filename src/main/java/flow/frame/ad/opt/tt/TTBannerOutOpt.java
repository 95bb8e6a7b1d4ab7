/*
 * Registers an out loader for each configured ad type. The loader requests one banner express ad
 * through TTAdSdk, renders it, and reports to the loader's listener only once rendering ends: a
 * successful render calls onFinish, and a load or render error calls onException. Click and show
 * events go straight to the AdRequester. Callers can adjust the AdSlot with setPrepareAdSlot, and
 * destroy releases the SDK ad after the base cleanup.
 */
package flow.frame.ad.opt.tt;

import android.content.Context;
import android.support.annotation.Size;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cs.bd.commerce.util.LogUtils;

import flow.frame.ad.AdType;
import flow.frame.ad.opt.ViewAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;
import flow.frame.util.DataUtil;
import flow.frame.util.callback.Callback;
import flow.frame.util.callback.SimpleCallback;

import java.util.List;

public class TTBannerOutOpt extends ViewAdOpt {

    private static final String TAG = "TTBannerOutOpt";

    /**
     * Optional hook that receives the slot builder on every load, after the defaults are set, so
     * it can override the code id, ad count or other fields.
     */
    private Callback<AdSlot.Builder> mPrepareAdSlot;

    public TTBannerOutOpt() {
        // The default constructor serves a single ad type, while the varargs constructor lets one
        // instance serve several.
        super(TAG, new AdType(64, 1));
    }

    public TTBannerOutOpt(@Size(min = 1) AdType... adTypes) {
        super(TAG, adTypes);
    }

    @Override
    public boolean canHandle(Object adObj) {
        // Accepts a single express ad, or a list whose first element is one, matching what
        // asNativeExpressAd unwraps.
        return TTAdHelper.asNativeExpressAd(adObj) != null;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{TTNativeExpressAd.class};
    }

    @Override
    public void prepare(final AdRequester requester, IAdHelper.IAdLoader loader) {
        IAdHelper.IAdOutLoader outLoader = new IAdHelper.IAdOutLoader() {
            @Override
            public void loadOutAd(final Context context,
                                  final IAdHelper.IOutLoaderListener outCallback,
                                  IAdHelper.IAdSource source) {
                AdSlot.Builder builder = new AdSlot.Builder()
                        .setCodeId(source.getAdUnitId())
                        .setNativeAdType(1)
                        .setSupportDeepLink(true)
                        .setAdCount(1);
                // The hook runs after the defaults and before build(), so any change it makes wins
                // over the values above.
                SimpleCallback.call(mPrepareAdSlot, builder);
                AdSlot adSlot = builder.build();

                // 请求广告
                TTAdSdk.getAdManager().createAdNative(context)
                        .loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                LogUtils.d(requester.mTag, "onError: 加载穿山甲模板banner失败，错误码= " + code + "  msg=" + message);
                                // The SDK error code is passed to the out listener unchanged.
                                outCallback.onException(code);

                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                // Only the first ad is used, since the slot asks for one. If
                                // getFirst yields null, the code goes through onError with code
                                // -1, so the listener still hears of the failure.
                                TTNativeExpressAd ad = DataUtil.getFirst(ads);
                                if (ad == null) {
                                    onError(-1, "获取到空的广告列表");
                                    return;
                                }
                                // 获取到广告对象列表后在此实现广告的展示。
                                ad.setSlideIntervalTime(30 * 1000);
                                // The listener is attached before render(), because the render
                                // outcome arrives through it and decides whether the load
                                // succeeds.
                                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                    @Override
                                    public void onAdClicked(View view, int i) {
                                        // Clicks and shows are reported to the requester, not to
                                        // the out listener.
                                        requester.onAdClicked(ad);
                                    }

                                    @Override
                                    public void onAdShow(View view, int i) {
                                        requester.onAdShowed(ad);
                                    }

                                    @Override
                                    public void onRenderFail(View view, String s, int i) {
                                        LogUtils.d(requester.mTag, "onRenderFail: 渲染失败 " + "s = " + s + " code = " + i + ",判定为加载失败");
                                        // A render failure counts as a load failure and is
                                        // reported with the render error code.
                                        outCallback.onException(i);
                                    }

                                    @Override
                                    public void onRenderSuccess(View view, float v, float v1) {
                                        // Only a successful render completes the load, passing the
                                        // same ad that was rendered.
                                        LogUtils.d(requester.mTag, "onRenderSuccess: 渲染成功" + v1 + ",判定为加载成功");
                                        //最终需要 调用 onFinish
                                        outCallback.onFinish(ad);
                                    }

                                });
                                // render() leads to onRenderSuccess or onRenderFail above, and
                                // only those callbacks finish the load.
                                ad.render();
                            }
                        });
            }
        };
        // The same loader instance is shared by every type, and each type is also registered as a
        // filter type.
        for (AdType adType : mAdTypes) {
            loader.addFilterType(adType);
            loader.addOutAdLoader(adType, outLoader);
        }
    }

    @Override
    public void destroy(AdRequester requester, Object adObj) {
        super.destroy(requester, adObj);
        // The SDK ad is destroyed whether adObj is a single ad or a list.
        TTAdHelper.destroyNativeExpressAd(adObj);
    }

    /**
     * Returns this for chaining. Because the hook is read inside loadOutAd, it affects only loads
     * that start after it is set.
     */
    public TTBannerOutOpt setPrepareAdSlot(Callback<AdSlot.Builder> builderCallback) {
        mPrepareAdSlot = builderCallback;
        return this;
    }
}
