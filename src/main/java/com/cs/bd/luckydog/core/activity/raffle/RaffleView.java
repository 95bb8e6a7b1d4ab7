/*
 * Renders the scratch screen. onCreate inflates the layout and keeps the bonus card disabled;
 * display then fills the title, symbol grid and bonus panel from the presenter's Raffle and
 * creates the main scratch card. One shared listener watches both cards. The first scratch on
 * either card disables back navigation for good, each card's start is reported once, and when both
 * cards are complete completeRaffle hides them and passes control to the presenter's complete.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.SimpleView;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.EventAward;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.Utils;
import com.cs.bd.luckydog.core.widget.LuckyFontTextView;
import com.cs.bd.luckydog.core.widget.ScratchView;
import com.cs.bd.luckydog.core.widget.TopBar;

public class RaffleView extends SimpleView<IRaffleContract.Presenter> implements IRaffleContract.View {
    
    private TopBar mTopBar;
    private LuckyFontTextView mTitleTxtView;
    private MainRaffleLayout mRaffleLayout;
    private BonusRaffleLayout mBonusRaffleLayout;
    private ScratchView mMainScratchView;
    private ScratchView mBonusScratchView;
    
    /**
     * Set on the first scratch of either card and never cleared; once true, onBackKey stops
     * sending the back statistic.
     */
    private boolean mOnceDisabledBackKey;
    
    public RaffleView() {
        super(IRaffleContract.Presenter.class);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raffle);
        mTitleTxtView = (LuckyFontTextView) findViewById(R.id.luckyFontTextView_raffle_title);
        mRaffleLayout = (MainRaffleLayout) findViewById(R.id.layout_raffle_main);
        mBonusRaffleLayout = (BonusRaffleLayout) findViewById(R.id.layout_raffle_bonus);
        mBonusScratchView = (ScratchView) findViewById(R.id.scratchView_raffle_bonus);
        // Kept disabled until display has filled the board, so the bonus card cannot be scratched
        // before its data is present.
        mBonusScratchView.setEnabled(false);
        mTopBar = (TopBar) findViewById(R.id.topBar);
        mTopBar.setReturnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IRaffleContract contract = (IRaffleContract) getContract();
                Event event = contract.getLottery();
                Statistics.uploadScratcherBack(getResContext(), event.pickLottery().getTabCategory());
                getDelegate().finish();
            }
        });
    }
    
    @Override
    public void display(final Event lottery, Raffle raffle) {
        EventAward award = lottery.getFirstAward();
        String valStr = Utils.formatVal(award);
        String str = getResContext().getString(R.string.luckydog_raffle_bonus_title_format, valStr);
        mTitleTxtView.set(str, award.getValIcon(getResContext()));
        mBonusScratchView.setEnabled(true);
        
        mRaffleLayout.setHitTitle(raffle.mHitDrawable);
        mRaffleLayout.placeSymbols(raffle.mImgSort);
        // The main scratch card only exists after this call, so mMainScratchView is null until
        // display has run; the listener and completeRaffle depend on it.
        mMainScratchView = mRaffleLayout.placeScratchView();
    
        mBonusRaffleLayout.set(raffle.mBonus, raffle.mBonus.getValIcon(getResContext()));
    
        ScratchView.Listener scratchListener = new ScratchView.Listener() {
            // These flags live in this listener instance, so each card's wipe statistic is sent at
            // most once for each display call; "1" marks the main card and "2" the bonus card.
            private boolean isLotteryStart;
            private boolean isBonusStart;

            @Override
            public void onStartScratch(ScratchView scratchView) {
                // Runs on every scratch start, but disableBackKey does nothing after the first
                // call.
                disableBackKey();
                if (scratchView == mMainScratchView && !isLotteryStart) {
                    // 刮奖动作只需要统计一次
                    isLotteryStart = true;
                    Statistics.uploadScratcherWipe(getResContext(),
                            lottery.pickLottery().getTabCategory(), "1");
                } else if (scratchView == mBonusScratchView && !isBonusStart){
                    isBonusStart = true;
                    Statistics.uploadScratcherWipe(getResContext(),
                            lottery.pickLottery().getTabCategory(), "2");
                }
            }
            @Override
            public void onComplete(ScratchView scratchView) {
                // Each finished card is hidden at once; the presenter is called only when both
                // report isCompleted, whichever finishes last.
                scratchView.setVisibility(View.INVISIBLE);
                if (mBonusScratchView.isCompleted() && mMainScratchView.isCompleted()) {
                    completeRaffle();
                }
            }
        };
        mBonusScratchView.setListener(scratchListener);
        mMainScratchView.setListener(scratchListener);
        // 页面展现
        Statistics.uploadscratcherShow(getResContext(), lottery.pickLottery().getTabCategory());
    }
    
    /**
     * Sends the back statistic only while scratching has not started, and returns the disabled
     * flag: false before the first scratch, true after.
     */
    protected boolean onBackKey() {
        if (!mOnceDisabledBackKey) {
            IRaffleContract contract = (IRaffleContract) getContract();
            Event event = contract.getLottery();
            Statistics.uploadScratcherBack(getResContext(), event.pickLottery().getTabCategory());
        }
        return mOnceDisabledBackKey;
    }
    
    protected void disableBackKey() {
        // One-way: nothing enables the back button again.
        if (!mOnceDisabledBackKey) {
            mOnceDisabledBackKey = true;
            mTopBar.setReturnBtnEnable(false);
        }
    }
    
    /**
     * Both cards are hidden again before the claim starts, because completeRaffle is public and
     * may be called without going through the listener.
     */
    public void completeRaffle() {
        mMainScratchView.setVisibility(View.INVISIBLE);
        mBonusScratchView.setVisibility(View.INVISIBLE);
        getPresenter().complete();
    }
    
    
}
