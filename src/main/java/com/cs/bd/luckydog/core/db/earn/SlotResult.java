/*
 * Slot-machine result serialized through Gson. It holds the index of the hit Slot, where -1 means
 * none, and the credit totals at that moment. getHitSlot resolves the index into Slot.values() and
 * fails when no slot matches. getTodayCount combines two of the daily counts from CreditResult.
 */
package com.cs.bd.luckydog.core.db.earn;

import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.JSON;
import com.google.gson.annotations.SerializedName;

/**
 * <br>Description: 老虎机返回数据
 */
public class SlotResult extends JSON.JSONBean {

    /**
     * 命中的老虎机图案索引，为-1则无效
     */
    @SerializedName("mSlotIdx")
    private int mSlotIdx = -1;

    /**
     * 积分统计结果
     */
    @SerializedName("mCreditResult")
    private CreditResult mCreditResult;

    public SlotResult(int slotIdx, CreditResult creditResult) {
        mSlotIdx = slotIdx;
        mCreditResult = creditResult;
    }

    /**
     * Only checks the sign. A large index still passes here, but getHitSlot rejects it.
     */
    public boolean isAvailable() {
        return mSlotIdx >= 0;
    }

    public Slot getHitSlot() {
        // Uses values() order, so reordering Slot constants changes how stored indexes are read.
        Slot slot = DataUtil.get(Slot.values(), mSlotIdx);
        if(slot == null) {
            throw new IllegalStateException();
        }
        return slot;
    }

    public int getTodayCount() {
        // Adds the daily counts for the argument pairs (1,1) and (1,2). mCreditResult must be
        // non-null.
        int tokenCount = mCreditResult.getTodayCount(1, 1);
        int cashCount = mCreditResult.getTodayCount(1, 2);
        return tokenCount + cashCount;
    }
}
