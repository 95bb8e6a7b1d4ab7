package com.cs.bd.luckydog.core.activity.raffle;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.http.bean.WinAward;

/**
 * One scratch card as the presenter built it: the symbol to match, the six shuffled symbols of
 * the main card, and the awards.
 */
public class Raffle {

    /**
     * The main card's award, or null when the card does not win.
     */
    @Nullable
    public final WinAward mLotteryWin;

    @DrawableRes
    public final int mHitDrawable;

    public final int[] mImgSort;

    public final WinAward mBonus;

    public Raffle(@Nullable WinAward lotteryWin, @DrawableRes int hitDrawable, int[] imgSort, WinAward bonus) {
        mLotteryWin = lotteryWin;
        mHitDrawable = hitDrawable;
        mImgSort = imgSort;
        mBonus = bonus;
    }
}
