/*
 * Declares the statistics operations the core relies on: an availability check, initialisation
 * from Params, version and identifier lookups, and two upload calls. StatisticHelper implements
 * it.
 */
package com.cs.bd.luckydog.core.lib;

import android.content.Context;

import com.cs.bd.luckydog.core.Params;

/**
 * 统计调用方法封装
 */

public interface IStatisticHelper {
    // 判定可用性
    boolean isAvailable(Context context);

    // 自动初始化
    void autoInit(Params params);


    // 获取统计版本
    String getStatisticVersionCode();

    // 获取UDID
    String getUDID();

    // 获取GoogleId
    String getGoogleId();

    // 上传统计信息
    void uploadStatisticData(Context context, int logSequence, int funId, StringBuffer jsonParams, Object... object);

    /**
     * Works like uploadStatisticData, but also attaches productoueid as an extra upload option.
     */
    void uploadStatisticDataAndLocation(Context context, int logSequence, int funId, StringBuffer jsonParams, String productoueid);
}
