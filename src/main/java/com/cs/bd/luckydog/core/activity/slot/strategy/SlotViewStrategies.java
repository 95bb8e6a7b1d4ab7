/*
 * Maps an integer style from the AB config to a slot view strategy class, and decides whether an
 * ad must precede a reward. The style number is the constant's ordinal, so getAbStyle and
 * getSlotStrategy are inverses and declaration order is part of the config format. The ad check
 * compares an event's recorded count for the mapped current timestamp against an ad-opportunity
 * threshold, taken from a build-time override or the AB config.
 */
package com.cs.bd.luckydog.core.activity.slot.strategy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.cs.bd.luckydog.core.BuildConfig;
import com.cs.bd.luckydog.core.activity.base.SimpleView;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.ITimestampHolder;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.LogUtils;

/**
 * @description 根据ab返回的值 转换为相应的策略
 */
public enum SlotViewStrategies {
  /**
   * Has no view class; isAvailable is false only for this constant.
   */
  DISABLE(null),
  DEFAULT(DefaultSlotStrategy.class),
  REWARD_FIRST(RewardFirstSlotStrategy.class),
  SPIN(SpinSlotStrategy.class),
  AD_FIRST(AdFirstSlotStrategy.class),
  REWARD_ONCE(RewardOnceStrategy.class);

  public static final String TAG = "SlotViewStrategies";
  public final Class<? extends SimpleView> mClz;


  SlotViewStrategies(Class<? extends SimpleView> clz) {
    mClz = clz;
  }

  /**
   * Reordering or inserting constants changes these numbers.
   */
  public int getAbStyle() {
    return ordinal();
  }

  public boolean isAvailable() {
    return this != DISABLE;
  }

  public boolean isRewardAfterAd() {
    return this != REWARD_ONCE;
  }

  public boolean needShowAd(Context context, int slotCount) {
    return needShowAd(context, slotCount, isRewardAfterAd());
  }

  public boolean needShowAd(Context context, ITimestampHolder timestampProvider, int eventId) {
    return needShowAd(context, timestampProvider, eventId, isRewardAfterAd());
  }

  public static boolean needShowAd(Context context, ITimestampHolder timestampProvider,
      int eventId, boolean rewardAfterAd) {
    Pair<Long, Integer> record = Configs.getInstance(context)
        .getEarnConfig()
        .getEventRecord(timestampProvider.mapNowTimestamp(), eventId);
    // With no record for the event, the count is treated as zero.
    return needShowAd(context, record != null ? record.second : 0, rewardAfterAd);
  }

  public static boolean needShowAd(Context context, int slotCount, boolean rewardAfterAd) {
    // A non-negative build-config value overrides the AB threshold; the fallback of -1 means the
    // AB config is used.
    int forceCount = DataUtil.parseInt(BuildConfig.FORCE_AD_OPPORTUNITY, -1);
    int adOpportunity;
    if (forceCount >= 0) {
      adOpportunity = forceCount;
      LogUtils.d(TAG, "needShowAd: 本地配置生效，强制设置 adOpportunity 为 ", forceCount);
    } else {
      adOpportunity = Configs.getInstance(context)
          .getAbConfig()
          .getProperties()
          .getAdOpportunity();
    }
    LogUtils.d(TAG, "needShowAd: 当前老虎机转动次数=" + slotCount +
        "   ab配置次数：" + adOpportunity);
    // Example: with a threshold of 3, every style except REWARD_ONCE needs an ad from count 3,
    // while REWARD_ONCE needs count 4.
    return rewardAfterAd ? slotCount >= adOpportunity : slotCount > adOpportunity;
  }

  @NonNull
  public static SlotViewStrategies getSlotStrategy(int abStyle) {
    // When DataUtil.get gives null the style falls back to DISABLE, so callers never get null.
    SlotViewStrategies styles = DataUtil.get(SlotViewStrategies.values(), abStyle);
    if (styles == null) {
      styles = DISABLE;
    }

    return styles;
  }
}
