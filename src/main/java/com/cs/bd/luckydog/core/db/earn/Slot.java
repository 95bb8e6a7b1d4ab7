/*
 * Slot-machine outcomes, each with an award value type and the two or three matching symbols it
 * must show. pick maps a server award onto an outcome: cash by type, tokens by amount. getHitImgs
 * builds the three reel images for an outcome and shuffles them.
 */
package com.cs.bd.luckydog.core.db.earn;

import android.support.annotation.Nullable;
import android.support.annotation.Size;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.http.bean.AbsAwardBean;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.RandomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>Description: 老虎机对应实体
 */
public enum Slot {

    CASH(AbsAwardBean.TYPE_CASH,
            new int[]{R.drawable.lucky_money, R.drawable.lucky_money, R.drawable.lucky_money}),
    /**
     * Only two symbols are listed. getHitImgs adds a third, different symbol.
     */
    TOKEN_LESS(AbsAwardBean.TYPE_TOKEN,
            new int[]{R.drawable.lucky_coin, R.drawable.lucky_coin}),
    TOKEN_7_777(AbsAwardBean.TYPE_TOKEN,
            new int[] {R.drawable.lucky_7, R.drawable.lucky_7, R.drawable.lucky_7}),
    TOKEN_MORE(AbsAwardBean.TYPE_TOKEN,
            new int[] {R.drawable.lucky_coin, R.drawable.lucky_coin, R.drawable.lucky_coin}),;
    public static final String TAG = "Slot";

    /**
     * 3000积分
     */
    private static final long TOKEN_THRESHOLD = 3000;
    /**
     * Exact token amount that gets its own lucky-7 outcome.
     */
    private static final long TOKEN_7777 = 7777;

    /**
     * 老虎机所有效果图
     */
    public static final int[] SLOT_IMGS = new int[] {
            R.drawable.lucky_money,
            R.drawable.lucky_coin,
            R.drawable.lucky_7,
            R.drawable.lucky_treasure_chest,
            R.drawable.lucky_cherry,
    };

    /**
     * 当前抽奖所属的奖励类型，例如：红包(4)、积分(5)，取值参见 {@link AbsAwardBean#getValType()}
     */
    public final int mValType;

    /**
     * 命中图案，个数为2或3，若为2时，则必须相同，例如：[ $$, $$ ]，会自动转化为[ $$, $$, ? ]（3）
     */
    @Size(max = 3, min = 2)
    private final int[] mHitImgs;

    /**
     * hitImgs must have two or three entries. A two-entry array must repeat one image, which
     * getHitImgs enforces when it is called.
     */
    Slot(int valType, @Size(max = 3, min = 2) int[] hitImgs) {
        mValType = valType;
        mHitImgs = hitImgs;
    }

    public int getValType() {
        return mValType;
    }

    @Nullable
    public static Slot pick(AbsAwardBean award) {
        Slot ret = null;
        // Awards that are neither cash nor token type produce null.
        if(award.getValType() == AbsAwardBean.TYPE_CASH) {
            ret = CASH;
        }else if(award.getValType() == AbsAwardBean.TYPE_TOKEN){
            // 积分
            long val = DataUtil.parseLong(award.getVal(), -1L);
            // An unparsable value becomes -1, and 0 or negative values match no branch, so both
            // yield null. For example, "2500" gives TOKEN_LESS.
            if(0 < val && val < TOKEN_THRESHOLD) {
                ret = TOKEN_LESS;
            }else if(val == TOKEN_7777) {
                ret = TOKEN_7_777;
            }else if(val >= TOKEN_THRESHOLD) {
                ret = TOKEN_MORE;
            }
        }
        return ret;
    }

    /**
     * 结果图
     */
    @Size(3)
    public int[] getHitImgs() {
        // 长度为3，全部随机打乱
        // 长度为2，则补一个不重复的img

        int[] ret;

        if(mHitImgs.length == 3) {
            // Clones the array so the shuffle below never reorders the constant's own array.
            ret = mHitImgs.clone();
        }else if(mHitImgs.length == 2) {
            if(mHitImgs[0] != mHitImgs[1]) {
                throw new IllegalStateException("当老虎机命中图案只有两个时，这两个必须一致");
            }
            ret = new int[3];
            ret[0] = mHitImgs[0];
            ret[1] = mHitImgs[0];
            // 随机一个不重复的其他图
            int len = SLOT_IMGS.length;
            // Candidates for the third reel are every SLOT_IMGS entry except the repeated symbol.
            // For TOKEN_LESS, that is money, 7, treasure chest or cherry.
            List<Integer> randomImgs = new ArrayList<>(len - 1);
            for(int i = 0; i < len; ++i) {
                if(SLOT_IMGS[i] != mHitImgs[0]) {
                    randomImgs.add(SLOT_IMGS[i]);
                }
            }
            // Because the third image always differs from the pair, a two-symbol outcome never
            // shows three of a kind.
            ret[2] = RandomUtil.randomIn(randomImgs);
        }else{
            throw new IllegalStateException("数组长度异常");
        }

        // The shuffle moves the odd symbol to a random reel position.
        RandomUtil.shuffleIn(ret);

        return ret;
    }



}
