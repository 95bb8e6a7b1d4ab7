/*
 * Claims TTFeedAd objects whose image mode is 4. In prepare it gives the loader a TTAdCfg that
 * asks for up to three feed ads sized 228 by 150. TTLargePictureAdOpt uses the same ad type, so
 * the image-mode check in canHandle is what separates the two.
 */
package flow.frame.ad.opt.tt;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import flow.frame.ad.AdType;
import flow.frame.ad.TTAdCfg;
import flow.frame.ad.opt.ViewAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;

public class TTGroupPictureAdOpt extends ViewAdOpt {

    private static final String TAG = "TTGroupPictureAdOpt";

    private static final AdType AD_TYPE = new AdType(64, 6);

    public TTGroupPictureAdOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        if (adObj instanceof TTFeedAd) {
            TTFeedAd ttFeedAd = (TTFeedAd) adObj;
            // Any other image mode, and any object that is not a feed ad, returns false, which
            // leaves the ad for another opt to claim.
            if (ttFeedAd.getImageMode() == 4) {
                //组图图片
                return true;
            }
        }
        return false;
    }

    @Override
    protected Class[] resolveClasses() {
        return new Class[]{TTFeedAd.class};
    }

    @Override
    public void prepare(AdRequester requester, IAdHelper.IAdLoader loader) {
        AdSlot adSlot = new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setImageAcceptedSize(228, 150)
                .setAdCount(3)        //请求广告数量为1到3条
                .build();

        // The slot is only wrapped in a config for the loader here, and no request is made in this
        // class.
        TTAdCfg ttAdCfg = new TTAdCfg(adSlot);
        loader.setTTAdCfg(ttAdCfg);
    }
}
