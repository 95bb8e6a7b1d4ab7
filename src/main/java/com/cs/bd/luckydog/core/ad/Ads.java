package com.cs.bd.luckydog.core.ad;

import android.app.Activity;
import android.content.Context;

import com.cs.bd.luckydog.core.ad.dummy.DummyActivity;
import com.cs.bd.luckydog.core.ad.opt.AdmobInterstitialOpt;
import com.cs.bd.luckydog.core.ad.opt.AdmobRewardOpt;
import com.cs.bd.luckydog.core.ad.opt.ApplovinInterstitialOpt;
import com.cs.bd.luckydog.core.ad.opt.ApplovinRewardOpt;
import com.cs.bd.luckydog.core.ad.opt.SimpleAdOpt;
import com.cs.bd.luckydog.core.ad.opt.UnityRewardOpt;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;
import com.cs.bd.luckydog.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the process-wide ad pool: one requester per opt, built on the application context once
 * EnvHelper is set up.
 */
public class Ads {

    public static final String TAG = "Ads";

    /** Ad module ids of the requesters, in the order of the opts in newAdPool. */
    private static final int[] AD_IDS = {1001, 1002, 1003, 1004, 1005};

    private static volatile AdPool sAdPool;

    public static AdPool getAdPool(Context context) {
        if (sAdPool == null) {
            synchronized (Ads.class) {
                if (sAdPool == null) {
                    sAdPool = newAdPool(context.getApplicationContext());
                }
            }
        }
        return sAdPool;
    }

    private static AdPool newAdPool(Context appContext) {
        // Requesters need an Activity only as a token; shows use the Activity passed to show().
        final Activity act = new DummyActivity(appContext);
        final SimpleAdOpt[] opts = {AdmobInterstitialOpt.INSTANCE, AdmobRewardOpt.INSTANCE,
                ApplovinInterstitialOpt.INSTANCE, ApplovinRewardOpt.INSTANCE, UnityRewardOpt.INSTANCE};
        final List<SimpleAdRequester> requesters = new ArrayList<>(opts.length);
        for (int i = 0; i < opts.length; i++) {
            try {
                requesters.add((SimpleAdRequester) opts[i].newRequester(opts[i].getTag(), act, appContext, AD_IDS[i]));
            } catch (Throwable e) {
                LogUtils.w(TAG, "newAdPool: 无法创建广告请求者：", opts[i], e);
            }
        }
        LogUtils.d(TAG, "newAdPool: 广告请求者个数：", requesters.size());
        return new AdPool(appContext, requesters);
    }
}
