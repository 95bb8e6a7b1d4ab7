/*
 * Declares the two halves of the detail screen's model-view-presenter contract: View, implemented
 * by DetailView, receives data to show, and Presenter, implemented by DetailPresenter, receives
 * user actions and lifecycle reloads. DetailActivity wires one of each together.
 */
package com.cs.bd.luckydog.core.activity.detail;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.activity.base.IPresenter;
import com.cs.bd.luckydog.core.activity.base.IView;
import com.cs.bd.luckydog.core.ad.requester.SimpleAdRequester;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

public interface IDetailContract {

    interface View extends IView {
        void display(Events result);

        void notifyList();

        void startSlot(RaffleResp raffleResp);

        /**
         * DetailPresenter passes null first to reset the bar, then the loaded user info.
         */
        void refreshCredit(@Nullable UserInfoV2 info);

        void refreshLotteryItem(int position);
    }

    interface Presenter extends IPresenter {
        void reloadList(boolean fromNet);

        void onSlotReward(RaffleResp result);

        int getAndAddSlotCount();

        SimpleAdRequester refreshSlotAd();

        void openPage(Event detail);

        void raffleSlot();

        void refreshCredit();

        void refreshLottery(int position, Event event);
    }
}
