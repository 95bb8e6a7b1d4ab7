package com.cs.bd.luckydog.core.activity.slot.strategy;

import com.cs.bd.luckydog.core.activity.slot.state.common.ReloadSlotState;
import com.cs.bd.luckydog.core.activity.slot.state.reward_first.RewardStartState;

/**
 * Style 2: the reward dialog comes first. The first slot is picked, then RewardStartState starts with it.
 */
public class RewardFirstSlotStrategy extends AbsSlotStateStrategy {

  public static final String TAG = "RewardFirstSlotStrategy";

  public RewardFirstSlotStrategy() {
    super(TAG, ReloadSlotState.class, RewardStartState.class);
  }
}
