/*
 * Base for the slot screen's states. Each state gets its collaborators from an
 * AbsSlotStateStrategy through setup, then receives view events (button click, spin started or
 * completed, countdown finished) and presenter callbacks (slot picked, ad rewarded or interrupted,
 * no ad, reward saved, limit reached), and switches state with moveTo. The default handlers only
 * log, with two exceptions: finishing the activity moves to DestroyedSlotState, and reaching the
 * limit starts a CountDownState. The protected helpers drive the strategy's action button and slot
 * machine view, so setup must run before onStart or any handler that uses them.
 */
package com.cs.bd.luckydog.core.activity.slot.state;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.ActivityProxy;
import com.cs.bd.luckydog.core.activity.slot.ISlotContract;
import com.cs.bd.luckydog.core.activity.slot.state.common.CountDownState;
import com.cs.bd.luckydog.core.activity.slot.state.common.ReadySlotState;
import com.cs.bd.luckydog.core.activity.slot.state.common.ReloadSlotState;
import com.cs.bd.luckydog.core.activity.slot.strategy.AbsSlotStateStrategy;
import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.ITimestampHolder;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.StateCtrl;

public abstract class AbsSlotState extends StateCtrl.CountState {

    public static final int TIP_DEF = ISlotContract.View.TIP_DEF;
    /**
     * Caption that disableAction puts on the disabled action button.
     */
    public static final int BTN_LUCKY = R.string.luckydog_dialog_btn_lucky;
    public static final int BTN_STOP = R.string.luckydog_slot2_btn_stop;
    /**
     * Log tag for every handler's LogUtils output; it starts as the subclass's own tag and is
     * prefixed in setup.
     */
    protected String mTag;
    protected AbsSlotStateStrategy mStrategy;
    protected Activity mActivity;
    protected Context mResContext;
    protected ActivityProxy mDelegate;
    protected ISlotContract mContract;
    protected ISlotContract.Presenter mPresenter;

    public AbsSlotState(String tag) {
        mTag = tag;
    }

    @Override
    public void onStart(@Nullable Object params) {
        super.onStart(params);
        LogUtils.d(mTag, "onStart: ");
    }

    public void setup(AbsSlotStateStrategy strategy) {
        // The strategy tag is prepended here, so strategy tag S and ReadySlotState give
        // S_ReadySlotState, and each further setup call prefixes it again.
        mTag = strategy.mTag + "_" + mTag;
        mStrategy = strategy;
        mActivity = strategy.getActivity();
        mResContext = strategy.getResContext();
        mDelegate = strategy.getDelegate();
        // The cast throws ClassCastException if the strategy's contract is not an ISlotContract.
        mContract = (ISlotContract) strategy.getContract();
        mPresenter = strategy.getPresenter();
    }

    /**
     * 启用按钮事件
     */
    public void onActionButtonClick() {
        LogUtils.d(mTag, "onActionButtonClick: ");
    }


    /**
     * 完成一次转动
     *
     * @param result
     */
    public void onSlotCompleted(RaffleResp result) {
        LogUtils.d(mTag, "onSlotCompleted: ", result);
    }

    /**
     * 开始转动老虎机
     */
    public void onSlotStartRunning() {
        LogUtils.d(mTag, "onSlotStartRunning: ");
    }

    /**
     * 机会倒计时结束
     */
    public void onCountDownFinished() {
        LogUtils.d(mTag, "onCountDownFinished: ");
    }

    /***************************************Presenter回调***********************************************************/

    /**
     * 老虎机抽取完成
     *
     * @param slotResult
     */
    public void onSlotPicked(RaffleResp slotResult) {
        LogUtils.d(mTag, "onSlotPicked: ");
    }

    /**
     * 广告完整播放
     */
    public void onAdRewarded() {
        LogUtils.d(mTag, "onAdRewarded: ");
    }

    /**
     * 广告展示中断
     */
    public void onAdInterrupted() {
        LogUtils.d(mTag, "onAdInterrupted: ");
    }

    public void onActivityFinished() {
        LogUtils.d(mTag, "onActivityFinished: ");
        // Every state that does not override this handler ends up in DestroyedSlotState when the
        // activity finishes.
        moveTo(DestroyedSlotState.class);
    }

    /**
     * 限制次数到达，进入倒计时
     *
     * @param curRealTimestamp
     * @param eventId
     */
    public void onReachLimitation(ITimestampHolder curRealTimestamp, int eventId) {
        long curTime = curRealTimestamp.mapNowTimestamp();
        // Counts down from the holder's mapped current time. When the countdown ends,
        // ReloadSlotState picks a new slot result and hands it to ReadySlotState. The eventId is
        // not used here.
        CountDownState.Params params = new CountDownState.Params(curTime, ReloadSlotState.class, ReadySlotState.class);
        moveTo(CountDownState.class, params);
    }

    /**
     * 没有广告
     */
    public void onNoAd() {

    }

    /**
     * 老虎机抽取可领取且已保存到本地数据库
     * @param slotResult
     */
    public void onSlotRewardSaved(RaffleResp slotResult) {
        LogUtils.d(mTag, "onSlotRewardSaved: ");
    }


    /**
     * 立即转动老虎机，并禁用按钮
     *
     * @param slotResult
     */
    protected void startSlotAndDisableAction(RaffleResp slotResult) {
        // Gives the already obtained result to the slot machine view to spin, then disables the
        // button so another click cannot start a spin while this one runs.
        mStrategy.getSlotMachineView().start(slotResult);
        disableAction();
    }

    /**
     * 使动作按钮不可用
     */
    protected void disableAction() {
        TextView actionButton = (TextView) mStrategy.getActionButton();
        actionButton.setEnabled(false);
        // The caption becomes BTN_LUCKY, so any remaining-count text written by enableAction is
        // replaced.
        actionButton.setText(BTN_LUCKY);
    }

    /**
     * 启用动作按钮
     *
     * @param raffleResp
     */
    protected void enableAction(RaffleResp raffleResp) {
        //更新老虎机按钮可用
        Event data = raffleResp.getFirstEvent();
        Configs configs = Configs.getInstance(mResContext);
        // Looks up the stored record for this event, keyed by the event's mapped current time and
        // id; the record's second value is taken as the number of spins already used.
        Pair<Long, Integer> record = configs.getEarnConfig().getEventRecord(data.mapNowTimestamp(), data.getId());
        int max = data.getCountLimitation();
        // Remaining spins. With a limit of 3 and a record whose second value is 1, this gives 2,
        // and the button reads the free-spin text followed by (2/3). With no record it shows
        // (3/3).
        int curCount = record != null ? max - record.second : max;
        String lucks = mResContext.getText(R.string.luckydog_dialog_btn_free_spin).toString();

        lucks += "(" + curCount + "/" + max + ")";
        TextView actionButton = (TextView) mStrategy.getActionButton();
        actionButton.setEnabled(true);
        actionButton.setClickable(true);
        actionButton.setText(lucks);
        LogUtils.d(mTag, "enableAction: 启用了按钮:" + actionButton.isEnabled());
    }
}
