package com.cs.bd.luckydog.core.activity.slot.strategy;

import com.cs.bd.luckydog.core.activity.slot.state.common.ReloadSlotState;
import com.cs.bd.luckydog.core.activity.slot.state.RewardOnceSlotState;

/**
 * Style 5: one reward dialog and one ad. The first slot is picked, then RewardOnceSlotState starts with it.
 */
public class RewardOnceStrategy extends AbsSlotStateStrategy {

  public static final String TAG = "RewardOnceStrategy";

  public RewardOnceStrategy() {
    super(TAG, ReloadSlotState.class, RewardOnceSlotState.class);
  }
}
