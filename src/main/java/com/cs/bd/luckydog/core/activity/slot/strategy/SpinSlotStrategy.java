package com.cs.bd.luckydog.core.activity.slot.strategy;

import com.cs.bd.luckydog.core.activity.slot.state.common.ReloadSlotState;
import com.cs.bd.luckydog.core.activity.slot.state.spin_first.SpinSlotState;

/**
 * Style 3: the slot spins at once. The first slot is picked, then SpinSlotState starts with it.
 */
public class SpinSlotStrategy extends AbsSlotStateStrategy {

  public static final String TAG = "SpinSlotStrategy";

  public SpinSlotStrategy() {
    super(TAG, ReloadSlotState.class, SpinSlotState.class);
  }
}
