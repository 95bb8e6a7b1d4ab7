/*
 * Static helpers that accept either one TTNativeExpressAd or a List of them: asNativeExpressAd
 * extracts a usable ad or returns null, and destroyNativeExpressAd destroys whatever express ads
 * the object holds.
 */
package flow.frame.ad.opt.tt;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import flow.frame.util.DataUtil;

import java.util.List;

public class TTAdHelper {
    public static TTNativeExpressAd asNativeExpressAd(Object adObj) {
        // A list is reduced to its first element before the type check, so any later elements are
        // ignored here.
        if (adObj instanceof List) {
            adObj = DataUtil.getFirst((List) adObj);
        }
        return (adObj instanceof TTNativeExpressAd) ? (TTNativeExpressAd) adObj : null;
    }

    public static void destroyNativeExpressAd(Object adObj) {
        if (adObj instanceof List) {
            // List items that are not express ads are skipped rather than stopping the loop.
            for (Object o : ((List) adObj)) {
                if (o instanceof TTNativeExpressAd) {
                    ((TTNativeExpressAd) o).destroy();
                }
            }
        } else if (adObj instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) adObj).destroy();
        }
    }
}
