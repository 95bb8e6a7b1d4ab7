/*
 * Declares the contract for the raffle screen. The view displays an event with its raffle result,
 * and the presenter reports when opening completes and exposes that result. The outer interface
 * supplies the server response, the bonus and lottery awards and the lottery event.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import com.cs.bd.luckydog.core.activity.base.IPresenter;
import com.cs.bd.luckydog.core.activity.base.IView;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.WinAward;

/**
 * 展示红包的合约类
 */
public interface IRaffleContract {

    interface View extends IView {
        /**
         * 展示红包页面
         * @param event 红包
         * @param raffle 红包分到的奖品数据
         */
        void display(Event event, Raffle raffle);
    }

    interface Presenter extends IPresenter {
        /**
         * 红包打开完成
         */
        void complete();

        Raffle getRaffle();
    }

    RaffleResp getRaffleResp();

    WinAward getBonusWinAward();

    WinAward getLotteryWinAward();

    Event getLottery();
}
