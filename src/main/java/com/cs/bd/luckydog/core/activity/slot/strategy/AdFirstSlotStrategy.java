package com.cs.bd.luckydog.core.activity.slot.strategy;

import com.cs.bd.luckydog.core.activity.slot.state.common.ReloadSlotState;
import com.cs.bd.luckydog.core.activity.slot.state.ad_first.AdStartState;

/**
 * Style 4: the ad comes first. The first slot is picked, then AdStartState starts with it.
 */
public class AdFirstSlotStrategy extends AbsSlotStateStrategy {

  public static final String TAG = "AdFirstSlotStrategy";

  public AdFirstSlotStrategy() {
    super(TAG, ReloadSlotState.class, AdStartState.class);
  }
}
