/*
 * Takes a raffle result as its start parameter and shows the reward dialog for it. Claiming from
 * the dialog either asks the presenter for an ad or saves the reward at once, based on the
 * strategy's needShowAd check against the result's first event. A finished ad leads to saving, and
 * an interrupted ad moves to the ready state with the same result. Having no cached ad, or closing
 * the dialog, finishes the activity.
 */
package com.cs.bd.luckydog.core.activity.slot.state.reward_first;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.activity.slot.dialog.SlotRewardDialog;
import com.cs.bd.luckydog.core.activity.slot.state.AbsSlotState;
import com.cs.bd.luckydog.core.activity.slot.state.common.ReadySlotState;
import com.cs.bd.luckydog.core.activity.slot.state.common.ReloadSlotState;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.LogUtils;

public class RewardStartState extends AbsSlotState {

  public static final String TAG = "RewardStartState";

  private RaffleResp mSlotResult;

  public RewardStartState() {
    super(TAG);
  }

  @Override
  public void onStart(@Nullable Object params) {
    super.onStart(params);

    // onStart needs a non-null RaffleResp: a wrong type fails at the cast, and null fails at the
    // check, both before any dialog is shown.
    mSlotResult = (RaffleResp) params;
    if (mSlotResult == null) {
      throw new IllegalStateException();
    }

    showRewardDialog();
  }

  private void showRewardDialog() {
    SlotRewardDialog slotRewardDialog = new SlotRewardDialog(mActivity, mResContext,
        mStrategy.getCurrentStyle());
    slotRewardDialog.setRewardResult(mSlotResult);
    slotRewardDialog.setListener(new SlotRewardDialog.Listener() {
      @Override
      public void onDirectClose(String closeType) {
        mDelegate.finish();
      }

      @Override
      public void onGetAward(RaffleResp slotResult) {
        // The ad decision uses the result handed back by the dialog, but the direct save below
        // uses the stored mSlotResult.
        boolean abNeedShow = mContract.getStrategy()
            .needShowAd(mResContext, slotResult, slotResult.getFirstEvent().getId());
        LogUtils.d(mTag, "ab是否需要广告:", abNeedShow);
        if (abNeedShow) {
          mPresenter.showAd();
        } else {
          mPresenter.saveSlotReward(mSlotResult);
        }
      }
    });

    slotRewardDialog.show();
    Statistics.uploadShowPopupWindow(mActivity, mStrategy.getCurrentStyle());
  }

  @Override
  public void onAdRewarded() {
    super.onAdRewarded();
    mPresenter.saveSlotReward(mSlotResult);
  }

  @Override
  public void onAdInterrupted() {
    super.onAdInterrupted();
    // The stored result becomes the ready state's start parameter, so it is carried forward rather
    // than dropped.
    moveTo(ReadySlotState.class, mSlotResult);
  }

  @Override
  public void onNoAd() {
    super.onNoAd();
    LogUtils.d(TAG, "不存在缓存广告， 直接关闭");
    mDelegate.finish();
  }

  @Override
  public void onSlotRewardSaved(RaffleResp slotResult) {
    super.onSlotRewardSaved(slotResult);
    // The slot view is shown again before leaving this state, because the reward dialog flow
    // replaced it.
    mStrategy.showSlot();
    // ReadySlotState.class is passed as the reload state's start parameter.
    moveTo(ReloadSlotState.class, ReadySlotState.class);
  }
}
