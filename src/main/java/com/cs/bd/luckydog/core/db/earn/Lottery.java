/*
 * Scratch-card prizes, each holding four drawable resources: the card cover, a small icon, the
 * image shown on a hit, and its dark variant. Declaration order matters. getTabCategory derives a
 * one-based category from the ordinal, pick selects by index into values(), and getDarkImgList
 * returns images in the same order.
 */
package com.cs.bd.luckydog.core.db.earn;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.util.DataUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * <br>Description: 刮刮卡抽奖对应实体
 */
public enum Lottery {

    /**
     * The first constant has ordinal 0, so its tab category is "1" and pick(0) returns it.
     */
    DOLLAR_250(
            R.drawable.scratc_card_1,
            R.drawable.icon_lottery_symbol_1,
            R.drawable.img_lottery_symbol_1,
            R.drawable.img_lottery_symbol_1_dark
    ),

    TOKEN_15_000(
            R.drawable.scratc_card_2,
            R.drawable.icon_lottery_symbol_2,
            R.drawable.img_lottery_symbol_2,
            R.drawable.img_lottery_symbol_2_dark
    ),

    TOKEN_5_000(
            R.drawable.scratc_card_3,
            R.drawable.icon_lottery_symbol_3,
            R.drawable.img_lottery_symbol_3,
            R.drawable.img_lottery_symbol_3_dark
    ),

    DOLLAR_100(
            R.drawable.scratc_card_4,
            R.drawable.icon_lottery_symbol_4,
            R.drawable.img_lottery_symbol_4,
            R.drawable.img_lottery_symbol_4_dark
    ),

    TOKEN_100_000(
            R.drawable.scratc_card_5,
            R.drawable.icon_lottery_symbol_5,
            R.drawable.img_lottery_symbol_5,
            R.drawable.img_lottery_symbol_5_dark
    ),

    TOKEN_50_000(
            R.drawable.scratc_card_6,
            R.drawable.icon_lottery_symbol_6,
            R.drawable.img_lottery_symbol_6,
            R.drawable.img_lottery_symbol_6_dark
    ),

    DOLLAR_50(
            R.drawable.scratc_card_7,
            R.drawable.icon_lottery_symbol_7,
            R.drawable.img_lottery_symbol_7,
            R.drawable.img_lottery_symbol_7_dark
    ),

    TOKEN_180_000(
            R.drawable.scratc_card_8,
            R.drawable.icon_lottery_symbol_8,
            R.drawable.img_lottery_symbol_8,
            R.drawable.img_lottery_symbol_8_dark
    ),

    DOLLAR_20(
            R.drawable.scratc_card_9,
            R.drawable.icon_lottery_symbol_9,
            R.drawable.img_lottery_symbol_9,
            R.drawable.img_lottery_symbol_9_dark
    ),
    /**
     * The last constant has ordinal 9, giving tab category "10".
     */
    DOLLAR_10(
            R.drawable.scratc_card_10,
            R.drawable.icon_lottery_symbol_10,
            R.drawable.img_lottery_symbol_10,
            R.drawable.img_lottery_symbol_10_dark
    );

    public static final String TAG = "Lottery";

    /**
     * Drawable resource shown as the card face before scratching.
     */
    public final int mCover;

    /**
     * Small drawable for this prize.
     */
    public final int mIcon;

    /**
     * 命中效果图
     */
    public final int mHitImg;

    /**
     * 暗色效果图
     */
    public final int mDarkImg;

    /**
     * All four arguments are drawable resource ids and are stored as given.
     */
    Lottery(@DrawableRes int cover, @DrawableRes int icon, @DrawableRes int hitImg, @DrawableRes int darkImag) {
        mCover = cover;
        mIcon = icon;
        mHitImg = hitImg;
        mDarkImg = darkImag;
    }

    public String getTabCategory() {
        // Converts the zero-based ordinal to a one-based string. For example, TOKEN_5_000 has
        // ordinal 2 and yields "3". Reordering the constants changes these values.
        return String.valueOf(this.ordinal() + 1);
    }

    /**
     * 所有效果图（暗色）
     */
    public static List<Integer> getDarkImgList() {
        // Built in values() order, so index i in the list matches pick(i).
        List<Integer> ret = new LinkedList<>();
        for(Lottery l : Lottery.values()) {
            ret.add(l.mDarkImg);
        }
        return ret;
    }

    @Nullable
    public static Lottery pick(int questIdx) {
        return DataUtil.get(Lottery.values(), questIdx);
    }
}
