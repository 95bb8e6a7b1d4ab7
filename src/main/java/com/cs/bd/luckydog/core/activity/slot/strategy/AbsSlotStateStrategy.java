/*
 * A base view strategy that owns a state machine of AbsSlotState objects and forwards
 * slot-machine, ad, presenter and button events to the current state. The controller's callback
 * calls setup on each state it is given, linking that state to this strategy's activity, presenter
 * and views. onCreate registers this object as the slot-machine listener before starting the
 * configured first state, so machine callbacks reach a state from the first spin. While resumed, a
 * receiver reports home-key presses, tagged by whether the slot machine counts as shown.
 */
package com.cs.bd.luckydog.core.activity.slot.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cs.bd.luckydog.core.activity.slot.SimpleSlotView;
import com.cs.bd.luckydog.core.activity.slot.SlotMachineView;
import com.cs.bd.luckydog.core.activity.slot.state.AbsSlotState;
import com.cs.bd.luckydog.core.activity.slot.state.common.OneShotState;
import com.cs.bd.luckydog.core.activity.slot.state.common.ReadySlotState;
import com.cs.bd.luckydog.core.activity.slot.state.common.ReloadSlotState;
import com.cs.bd.luckydog.core.http.bean.ITimestampHolder;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.StateCtrl;

public abstract class AbsSlotStateStrategy extends SimpleSlotView implements
    SlotMachineView.Listener {

  public final StateCtrl<AbsSlotState> mStateCtrl = new StateCtrl<>(
      new Callback<AbsSlotState>() {
        @Override
        public void onCall(AbsSlotState absSlotState) {
          absSlotState.setup(AbsSlotStateStrategy.this);
        }
      });

  public final String mTag;
  public final Class<? extends AbsSlotState> mStartClz;
  /**
   * May be null and is handed to the first state's onStart; the two-argument constructor passes
   * null.
   */
  private final Object mStartParams;

  public AbsSlotStateStrategy(String tag, Class<? extends AbsSlotState> startClz) {
    this(tag, startClz, null);
  }

  public AbsSlotStateStrategy(String tag, Class<? extends AbsSlotState> startClz,
      @Nullable Object startParams) {
    super(tag);
    mTag = tag;
    mStartClz = startClz;
    mStartParams = startParams;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSlotMachineView().setListener(this);
    mStateCtrl.start(mStartClz, mStartParams);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered in onResume and unregistered in onPause, so the receiver is active only between
    // the two and each registration is paired.
    getActivity().registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
  }

  @Override
  public void onPause() {
    super.onPause();
    getActivity().unregisterReceiver(mHomeKeyReceiver);
  }

  @Override
  public void onFinish() {
    super.onFinish();
    // Lets the current state react to the activity finishing after the base class has handled it.
    getCurrent().onActivityFinished();
  }

  public AbsSlotState getCurrent() {
    return mStateCtrl.getCurrent();
  }

  @Override
  public void onAdRewarded() {
    super.onAdRewarded();
    // Forwarding is deferred into the presenter's doOnResume callback, while onAdInterrupted below
    // forwards at once.
    getPresenter().doOnResume(new Callback<Void>() {
      @Override
      public void onCall(Void aVoid) {
        getCurrent().onAdRewarded();
      }
    });
  }

  @Override
  public void onAdInterrupted() {
    getCurrent().onAdInterrupted();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    // Only the action button reaches the state; other views stop at the super call.
    if (v == getActionButton()) {
      getCurrent().onActionButtonClick();
    }
  }

  @Override
  public void onSlotPicked(RaffleResp slotResult) {
    getCurrent().onSlotPicked(slotResult);
  }

  @Override
  public void onIdle() {

  }

  @Override
  public void onStartRunning() {
    getCurrent().onSlotStartRunning();
  }

  @Override
  public void onCompleted(Object data) {
    // Assumes the completion data is a RaffleResp or null; any other type throws
    // ClassCastException here.
    getCurrent().onSlotCompleted((RaffleResp) data);
  }

  @Override
  public void onCountDownFinished() {
    super.onCountDownFinished();
    getCurrent().onCountDownFinished();
  }

  @Override
  public void onReachLimitation(ITimestampHolder timestampProvider, int eventId) {
    getCurrent().onReachLimitation(timestampProvider, eventId);
  }

  @Override
  public void onSlotRewardSaved(RaffleResp slotResult) {
    super.onSlotRewardSaved(slotResult);
    getCurrent().onSlotRewardSaved(slotResult);
  }

  @Override
  public void onNoAd() {
    super.onNoAd();

    //弹窗请求广告失败
    Statistics.uploadPopupAdShowFail(getResContext(), getCurrentStyle());
    // The failure is recorded before the state reacts, so the statistic is sent even if the state
    // finishes the activity.
    getCurrent().onNoAd();
  }

  /**
   * The slot counts as shown always for DefaultSlotStrategy. Otherwise it counts as shown when the
   * current state is ReadySlotState, came from it, or is a OneShotState. It also counts as shown
   * when the current state is a ReloadSlotState whose getNextState() is ReadySlotState. Example:
   * in that last case the method returns true, so the home key is reported as "2".
   */
  private boolean isSlotShowState() {
    if (this instanceof DefaultSlotStrategy) {
      return true;
    }

    AbsSlotState absSlotState = getCurrent();
    final Class preState = absSlotState.getPrevState();
    // Only ReloadSlotState exposes a next state; for others this is null, which isDefaultStatus
    // treats as false.
    Class nextState = absSlotState instanceof ReloadSlotState ?
        ((ReloadSlotState) absSlotState).getNextState() : null;

    return isDefaultStatus(preState) || isDefaultStatus(nextState) ||
        isDefaultStatus(absSlotState.getClass()) || absSlotState instanceof OneShotState;
  }

  private boolean isDefaultStatus(@Nullable Class clz) {
    // An exact class comparison, so subclasses of ReadySlotState do not match.
    return clz == ReadySlotState.class;
  }

  private final BroadcastReceiver mHomeKeyReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
        String reason = intent.getStringExtra("reason");
        // Only the "homekey" reason is reported; a missing extra or any other reason is ignored.
        if (reason != null && reason.equals("homekey")) {
          String type = isSlotShowState() ? "2" : "1";// 2-老虎机曝光状态 1--未曝光状态
          Statistics.uploadClickHome(getActivity(), getCurrentStyle(), type);
        }
      }
    }
  };

}
