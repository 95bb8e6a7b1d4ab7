/*
 * Hosts the raffle screen, pairing GuideRaffleView with RafflePresenter through its base class. A
 * static starter turns the lottery event, the server response and the bonus award into string
 * extras. Every getter calls init, which parses those extras on first use and caches them, so the
 * first caller triggers the parsing.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.activity.base.ProtocolActivity;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.WinAward;

public class RaffleActivity extends ProtocolActivity implements IRaffleContract {

    private static final String KEY_RAFFLE_RESPONSE = "raffle_response";
    private static final String KEY_LOTTERY = "lottery";
    private static final String KEY_BONUS_AWARD = "bonus_award";

    public static final String TAG = "RaffleActivity";

    /**
     * 启动抽奖页面
     *
     * @param lottery  彩金
     * @param response 服务器返回
     * @return true 启动成功，否则失败
     */
    public static boolean startActivity(
            Context activity, Event lottery, Event bonus, RaffleResp response) {
        // The activity does not start, and false is returned, when the response holds no award for
        // the bonus event's id; the lottery award may be absent and is looked up later in init.
        WinAward bonusAward = response.getAward(bonus.getId());
        if (bonusAward == null) {
            return false;
        }
        Intent intent = newIntent(activity, RaffleActivity.class);
        // NEW_TASK allows the starter to be called with a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_LOTTERY, lottery.toString());
        intent.putExtra(KEY_RAFFLE_RESPONSE, response.toString());
        intent.putExtra(KEY_BONUS_AWARD, bonusAward.toString());
        startActivity(activity, intent);
        return true;
    }

    private RaffleResp mRaffleResp;

    private Event mLottery;

    private WinAward mBonusAward;

    private WinAward mLotteryAward;

    public RaffleActivity() {
        super(GuideRaffleView.class, RafflePresenter.class);
    }

    private void init() {
        // mRaffleResp also serves as the parsed-once marker; once it is set, later calls return
        // the cached fields.
        if (mRaffleResp == null) {
            mLottery = Event.from(getIntent().getStringExtra(KEY_LOTTERY));
            mRaffleResp = RaffleResp.from(getIntent().getStringExtra(KEY_RAFFLE_RESPONSE));
            // Null when the response has no award for the lottery id, which getLotteryWinAward
            // allows as @Nullable.
            mLotteryAward = mRaffleResp.getAward(mLottery.getId());
            mBonusAward = WinAward.from(getIntent().getStringExtra(KEY_BONUS_AWARD));
            // The lottery award is left out of this check because it may be absent.
            if (mLottery == null || mRaffleResp == null || mBonusAward == null) {
                throw new IllegalStateException("Data exception");
            }
        }
    }

    @Override
    public RaffleResp getRaffleResp() {
        init();
        return mRaffleResp;
    }

    @NonNull
    @Override
    public WinAward getBonusWinAward() {
        init();
        return mBonusAward;
    }

    @Nullable
    @Override
    public WinAward getLotteryWinAward() {
        init();
        return mLotteryAward;
    }

    @Override
    public Event getLottery() {
        init();
        return mLottery;
    }
}
