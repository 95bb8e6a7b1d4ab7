/*
 * Claims TTFeedAd objects whose image mode is 3. In prepare it hands the loader a TTAdCfg for a
 * single feed ad sized 690 by 388. It shares its ad type with TTGroupPictureAdOpt, so the
 * image-mode test in canHandle decides which of the two takes a given feed ad.
 */
package flow.frame.ad.opt.tt;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import flow.frame.ad.AdType;
import flow.frame.ad.TTAdCfg;
import flow.frame.ad.opt.ViewAdOpt;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;

public class TTLargePictureAdOpt extends ViewAdOpt {

    private static final String TAG = "TTLargePictureAdOpt";

    private static final AdType AD_TYPE = new AdType(64, 6);

    public TTLargePictureAdOpt() {
        super(TAG, AD_TYPE);
    }

    @Override
    public boolean canHandle(Object adObj) {
        if (adObj instanceof TTFeedAd) {
            TTFeedAd ttFeedAd = (TTFeedAd) adObj;
            // Any other image mode, and any object that is not a feed ad, returns false.
            if (ttFeedAd.getImageMode() == 3) {
                //大图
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
                .setImageAcceptedSize(690, 388)
                .setAdCount(1)        //请求广告数量为1到3条
                .build();

        // Only the config is built here, and the loader makes the actual request with this slot.
        TTAdCfg ttAdCfg = new TTAdCfg(adSlot);
        loader.setTTAdCfg(ttAdCfg);
    }
}
