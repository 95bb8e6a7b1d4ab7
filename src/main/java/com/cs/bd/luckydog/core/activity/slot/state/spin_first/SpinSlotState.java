/*
 * Spins the slot machine towards a raffle result known at start, and turns the action button into
 * a stop button while it spins. A spin ends either on its own or by a press, and onSlotCompleted
 * tells these apart through mIsManualComplete. An automatic finish shows a reward dialog whose
 * listener is this state, so claiming or closing returns through onGetAward or onDirectClose. A
 * manual stop skips the dialog and goes straight to handleResult's ad-or-save choice. Saved
 * rewards and interrupted ads both move through the reload state to the ready state.
 */
package com.cs.bd.luckydog.core.activity.slot.state.spin_first;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.slot.dialog.SpinSlotRewardDialog;
import com.cs.bd.luckydog.core.activity.slot.state.AbsSlotState;
import com.cs.bd.luckydog.core.activity.slot.state.common.ReadySlotState;
import com.cs.bd.luckydog.core.activity.slot.state.common.ReloadSlotState;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.LogUtils;

public class SpinSlotState extends AbsSlotState implements SpinSlotRewardDialog.Listener {

  public static final String TAG = "SpinSlotState";

  /**
   * Minimum gap in milliseconds between handled action-button presses; presses closer together are
   * ignored.
   */
  private static final long INTERVAL_AD_CLICK = 2000;

  private boolean mIsManualComplete;
  /**
   * Starts at 0, so the first press always passes the interval check.
   */
  private long mLastClickTime;
  private RaffleResp mSlotResult;


  public SpinSlotState() {
    super(TAG);
  }

  @Override
  public void onStart(@Nullable Object params) {
    super.onStart(params);
    mStrategy.showSlot();
    // Unlike RewardStartState, a missing result finishes the activity instead of throwing.
    mSlotResult = (RaffleResp) params;
    if (mSlotResult == null) {
      mDelegate.finish();
    } else {
      // Reset on each start so a stop press from an earlier spin does not mark this spin as
      // manual.
      mIsManualComplete = false;
      setSpinState(true);
      mStrategy.getSlotMachineView().start(mSlotResult);

      Statistics.uploadShowPopupWindow(mResContext, "3");
    }
  }

  @Override
  public void onActionButtonClick() {
    super.onActionButtonClick();

    long cur = System.currentTimeMillis();
    // Example: a press handled at 10,000 ms, then one at 11,500 ms, gives a gap of 1,500 < 2,000,
    // so the second press is dropped; a press at 12,000 ms is handled.
    if (cur - mLastClickTime < INTERVAL_AD_CLICK) {
      return;
    }

    setSpinState(false);
    mIsManualComplete = true;
    LogUtils.i(mTag, "老虎机转动手动完成");

    Statistics.uploadClickPopupWindow(mResContext,mStrategy.getCurrentStyle());

    // Only handled presses update the timestamp, so ignored presses do not extend the window.
    mLastClickTime = cur;
  }

  @Override
  public void onSlotCompleted(RaffleResp result) {
    super.onSlotCompleted(result);

    LogUtils.i(mTag, "老虎机转动完成,是否是自动完成:" + !mIsManualComplete);
    if (!mIsManualComplete) {
      showRewardDialog(result);
    } else {
      // A manual stop uses the result stored at start, not the one delivered by the view, and
      // shows no dialog.
      handleResult(mSlotResult);
    }

    // Whichever path ran, the button becomes clickable again with its normal, non-stop background.
    TextView actionButton = (TextView) mStrategy.getActionButton();
    actionButton.setClickable(true);
    if (EnvHelper.getInstance().isBubbleDragon()) {
      actionButton.setBackgroundResource(R.drawable.btn_spin_slot_bubble);
    }else{
      actionButton.setBackgroundResource(R.drawable.btn_spin_slot2);
    }
  }

  private void setSpinState(boolean isSpin) {
    TextView actionButton = (TextView) mStrategy.getActionButton();
    // The text is set to stop in both branches; only clickability and background differ.
    actionButton.setText(BTN_STOP);

    if (isSpin) {
      actionButton.setEnabled(true);
      actionButton.setClickable(true);
      if (EnvHelper.getInstance().isBubbleDragon()) {
        actionButton.setBackgroundResource(R.drawable.btn_spin_slot_bubble_stop);
      }else{
        actionButton.setBackgroundResource(R.drawable.btn_spin_slot2_stop);
      }
    } else {
      // Clicks stay off while the stopped spin winds down; onSlotCompleted turns them back on.
      actionButton.setClickable(false);
      if (EnvHelper.getInstance().isBubbleDragon()) {
        actionButton.setBackgroundResource(R.drawable.btn_spin_slot_bubble);
      }else{
        actionButton.setBackgroundResource(R.drawable.btn_spin_slot2);
      }
    }
  }

  private void showRewardDialog(RaffleResp slotResult) {
    final SpinSlotRewardDialog slotRewardDialog = new SpinSlotRewardDialog(mActivity, mResContext,
        "3");
    slotRewardDialog.setRewardResult(slotResult);
    slotRewardDialog.setListener(this);
    slotRewardDialog.show();
  }

  @Override
  public void onDirectClose(String closeType) {
    LogUtils.i(mTag, "奖励界面展示回调，点击关闭,未领取奖励");
    mDelegate.finish();
  }

  @Override
  public void onGetAward(RaffleResp slotResult) {
    LogUtils.i(mTag, "奖励界面展示回调，点击领奖");
    handleResult(slotResult);

    Statistics.uploadClickReward(mResContext,"3");
  }

  private void handleResult(RaffleResp slotResult) {
    boolean abNeedShow = mContract.getStrategy()
        .needShowAd(mResContext, slotResult, slotResult.getFirstEvent().getId());
    LogUtils.i(mTag, "ab是否出广告:" + abNeedShow);
    if (abNeedShow) {
      mPresenter.showAd();
    } else {
      mPresenter.saveSlotReward(slotResult);
    }
  }

  @Override
  public void onAdRewarded() {
    super.onAdRewarded();
    LogUtils.i(mTag, "收到广告回调，已完整看完视频并关闭广告");
    // Saves mSlotResult from start even when the dialog passed a different object to onGetAward.
    mPresenter.saveSlotReward(mSlotResult);
  }

  @Override
  public void onAdInterrupted() {
    super.onAdInterrupted();
    LogUtils.i(mTag, "未收到广告回调，没有看完视频并关闭广告");
    // An interrupted ad drops the reward here and restarts through reload, whereas
    // RewardStartState passes the result back to the ready state.
    moveTo(ReloadSlotState.class, ReadySlotState.class);
  }

  @Override
  public void onSlotRewardSaved(RaffleResp slotResult) {
    super.onSlotRewardSaved(slotResult);
    LogUtils.i(mTag, "记录用户的奖励，已执行完毕");
    moveTo(ReloadSlotState.class, ReadySlotState.class);
  }
}
