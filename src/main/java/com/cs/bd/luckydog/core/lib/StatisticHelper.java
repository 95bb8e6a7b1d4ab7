/*
 * Wraps the StatisticsManager SDK behind IStatisticHelper as a process-wide singleton that holds
 * the application context. autoInit configures the SDK from Params. Each upload goes to one of the
 * SDK's upload calls, chosen by the extra arguments. Every SDK failure is caught and logged rather
 * than thrown. The Google advertising id is fetched on a background executor and cached in a
 * volatile field, so early calls get a placeholder string.
 */
package com.cs.bd.luckydog.core.lib;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.commerce.util.io.StringUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.statistic.OnInsertDBListener;
import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * 统计方法封装类
 */

public class StatisticHelper implements IStatisticHelper {
    private static volatile StatisticHelper instance = null;

    public static final String TAG = "StatisticHelper";
    private final Context context;

    /**
     * Uses double-checked locking on the volatile instance. Only the first caller's context is
     * used; later calls ignore their context argument.
     */
    public static StatisticHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticHelper.class) {
                if (instance == null) {
                    instance = new StatisticHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private StatisticHelper(Context context) {
        // Converts to the application context again, so the singleton never holds an Activity or
        // Service that was passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isAvailable(Context context) {
        try {
            StatisticsManager.getInstance(context);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void autoInit(Params params) {
        String mainProcessName = context.getPackageName();
        String channel = String.valueOf(params.getCid());
        // With package "com.example.app", the process name is "com.example.app" and the authority
        // is "com.example.app.staticsdkprovider". The channel is the cid as decimal text.
        String authority = context.getPackageName() + ".staticsdkprovider";
        // 初始化统计SDK
        StatisticsManager.initBasicInfo(mainProcessName, channel, authority);
        StatisticsManager.getInstance(context).enableLog(params.isLogEnable());
    }

    @Override
    public String getStatisticVersionCode() {
        return "2.5";
    }

    @Override
    public String getUDID() {
        return StatisticsManager.getUserId(context);
    }


    /**
     * Written by the executor thread and read by callers, hence volatile. It stays null until a
     * lookup succeeds.
     */
    private volatile String googleId;


    @Override
    public String getGoogleId() {


        if (!TextUtils.isEmpty(googleId)) {
            return googleId;
        }
        // 异步获取，本次先返回占位值
        CustomThreadExecutorProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (adInfo != null) {
                        googleId = adInfo.getId();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // Until a lookup has stored a non-empty id, every call queues another background lookup
        // and returns this placeholder. A failed lookup only prints its stack trace, so the next
        // call retries.
        return "UNABLE-TO-RETRIEVE";
    }

    @Override
    public void uploadStatisticData(Context context, int logSequence, int funId, StringBuffer jsonParams, Object... immediately) {
        try {
            // Only switches SDK logging on; nothing here switches it off.
            if (LogUtils.isShowLog()) {
                // 开统计 SDK Log
                StatisticsManager.getInstance(context).enableLog(true);
            }

            boolean isImmediatelyUpload = isAnywayImmediatelyUpload(funId);

            if (isImmediatelyUpload) {
                StatisticsManager.getInstance(context).
                        uploadStaticDataForOptions(logSequence,
                                funId,
                                StringUtils.toString(jsonParams),
                                (OnInsertDBListener) null,
                                new OptionBean(3, Boolean.valueOf(true)));
            } else if (immediately.length > 0) {
                // A caller-supplied extra must be a Boolean in its first slot, which is sent as
                // option 0. Any further elements are ignored. A non-Boolean value throws
                // ClassCastException, which the catch below logs.
                StatisticsManager.getInstance(context).
                        uploadStaticDataForOptions(logSequence,
                                funId,
                                StringUtils.toString(jsonParams),
                                (OnInsertDBListener) null,
                                new OptionBean(0, (Boolean) immediately[0]));
            } else {
                // With no extras, the plain upload call is used without any option.
                StatisticsManager.getInstance(context)
                        .uploadStaticData(logSequence,
                                funId,
                                StringUtils.toString(jsonParams),
                                (OnInsertDBListener) null);
            }


        } catch (Throwable throwable) {
            // Catching Throwable keeps statistics failures from reaching the caller, which gets no
            // sign that the upload failed.
            throwable.printStackTrace();

            LogUtils.e(TAG, "uploadStatisticDataAndLocation: 警告，使用统计 SDK 发生异常===========================================================");
            LogUtils.e(TAG, "uploadStatisticDataAndLocation: 警告，使用统计 SDK 发生异常===========================================================");
            LogUtils.e(TAG, "uploadStatisticDataAndLocation: 警告，使用统计 SDK 发生异常===========================================================");
            LogUtils.e(TAG, "uploadStatisticDataAndLocation: 警告，使用统计 SDK 发生异常===========================================================");
        }
    }

    // 强制立刻触发联网请求
    private static boolean isAnywayImmediatelyUpload(int funId) {
        return false;
    }

    @Override
    public void uploadStatisticDataAndLocation(Context context, int logSequence, int funId, StringBuffer jsonParams, String productoueid) {
        try {
            // Sends productoueid as option 1 alongside the event.
            StatisticsManager.getInstance(context).
                    uploadStaticDataForOptions(logSequence,
                            funId,
                            StringUtils.toString(jsonParams),
                            (OnInsertDBListener) null,
                            new OptionBean(1, productoueid));
        } catch (Throwable throwable) {
            throwable.printStackTrace();

            LogUtils.e(TAG, "uploadStatisticDataAndLocation: 警告，使用统计 SDK 发生异常===========================================================");
            LogUtils.e(TAG, "uploadStatisticDataAndLocation: 警告，使用统计 SDK 发生异常===========================================================");
            LogUtils.e(TAG, "uploadStatisticDataAndLocation: 警告，使用统计 SDK 发生异常===========================================================");
            LogUtils.e(TAG, "uploadStatisticDataAndLocation: 警告，使用统计 SDK 发生异常===========================================================");
        }

    }

}
