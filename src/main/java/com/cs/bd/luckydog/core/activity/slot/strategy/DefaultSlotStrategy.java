package com.cs.bd.luckydog.core.activity.slot.strategy;

import com.cs.bd.luckydog.core.activity.slot.state.common.ReloadSlotState;
import com.cs.bd.luckydog.core.activity.slot.state.common.ReadySlotState;

/**
 * Style 1: the slot is ready to spin. The first slot is picked, then ReadySlotState starts with it.
 */
public class DefaultSlotStrategy extends AbsSlotStateStrategy {

  public static final String TAG = "DefaultSlotStrategy";

  public DefaultSlotStrategy() {
    super(TAG, ReloadSlotState.class, ReadySlotState.class);
  }
}
