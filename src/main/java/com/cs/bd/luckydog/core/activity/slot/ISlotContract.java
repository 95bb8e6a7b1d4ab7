/*
 * Sets out the slot screen's contract. The outer methods give the launch scene and the view
 * strategy chosen from it. View is what the screen shows and reports: slot visibility, ad
 * outcomes, credit, exchange rate, limit and raffle results. Presenter is what the screen asks
 * for: ads, spin count, picking and saving a raffle, and reloading credit and goods.
 */
package com.cs.bd.luckydog.core.activity.slot;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.SlotPossibility;
import com.cs.bd.luckydog.core.activity.base.IPresenter;
import com.cs.bd.luckydog.core.activity.base.IView;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.ITimestampHolder;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.widget.CountDownTextView;

import java.util.List;

public interface ISlotContract {
    SlotPossibility getSlotPossibility();

    SlotViewStrategies getStrategy();

    interface View extends IView {
        /**
         * SimpleSlotView compares the describe text's resource against this one to choose plain
         * paint flags instead of an underline.
         */
        int TIP_DEF = R.string.luckydog_dialog_describe;

        void showSlot();

        void onAdInterrupted();

        void onAdRewarded();

        void onNoAd();

        String getCurrentStyle();

        void setProportion(List<Goods> goods);

        /**
         * @param experienceInfo nullable
         * */
        void setCredit(@Nullable UserInfoV2 experienceInfo);

        CountDownTextView getCountDownTextView();

        android.view.View getActionButton();

        SlotMachineView getSlotMachineView();

        /** 到达上限 */
        void onReachLimitation(ITimestampHolder holder, int eventId);

        void onSlotPicked(RaffleResp result);

        void onSlotRewardSaved(RaffleResp result);
    }

    interface Presenter extends IPresenter {
        boolean showAd();

        int getAndAddSlotCount();

        void saveSlotReward(final RaffleResp raffleResp);

        void pickSlot();

        void reloadCredit();

        void fetchProportion();
    }
}
