/*
 * Adds up the amounts and counts from every credit record whose signature verifies, both overall
 * and for the current day. Records that fail verification are skipped and counted separately. The
 * day window comes from mRealTime and the signer from the inherited fields.
 */
package com.cs.bd.luckydog.core.db.earn;

import android.content.Context;

import com.cs.bd.luckydog.core.db.CreditRecordV1;
import com.cs.bd.luckydog.core.db.DbUtil;
import com.cs.bd.luckydog.core.db.VerifibleTable;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.TimeUtils;

import core.xmate.db.DbException;
import core.xmate.db.DbManager;
import core.xmate.db.sqlite.CursorIterator;

/**
 * <br>Description: 查询所有积分的总和及当天的积分统计，且该积分需要是属于<b>有效积分</b>
 */
public class QueryCreditSumDao extends AbsRealTimeSignerDao<CreditResult> {

    public static final String TAG = "QueryCreditSumDao";

    public QueryCreditSumDao(Context context) {
        super(context);
    }

    @Override
    public CreditResult access(DbManager db) throws DbException {
        final CreditResult result = new CreditResult();
        // The day window is anchored to mRealTime, which is also stored in the result, so the
        // totals can be matched to the moment they describe.
        final long todayStart = TimeUtils.getDayStart(mRealTime);
        // 查询当天结束时间时，需要第二天开始时间
        final long todayEnd = todayStart + 86400000L;
        result.mQueryRealTime = mRealTime;

        // Reads every CreditRecordV1 row through a cursor rather than loading the whole table into
        // a list. forEachValid closes that cursor.
        CursorIterator<CreditRecordV1> iterator = db.selector(CreditRecordV1.class)
                .queryIterator();
        result.mInvalidCount = DbUtil.forEachValid(mSigner, iterator, new Callback<VerifibleTable>() {
            @Override
            public void onCall(VerifibleTable data) {
                // The cast holds because the cursor only yields CreditRecordV1 rows.
                CreditRecordV1 table = (CreditRecordV1) data;
                // 累加性值
                result.addSumVal(table.getValType(), table.getValDeltaDecimal());
                // 累加有效条数
                result.mVerifiedCount ++;

                // 所有
                result.addAllCount(table.getValFrom(), 1);

                // 当天
                // todayEnd 是第二天0点时刻，不能包含todayEnd
                if(todayStart != -1L && todayEnd != -1L && table.getTimestamp() >= todayStart
                        && table.getTimestamp() < todayEnd){
                    // When todayStart is -1, nothing is added to today's totals, but the overall
                    // sums above still include the record.
                    result.addTodayVal(table.getValType(), table.getValDeltaDecimal());
                    // Today's counts are keyed by both source and value type, while addAllCount
                    // above is keyed by source only.
                    result.addTodayCount(table.getValFrom(), table.getValType(), 1);
                }
            }
        });
        return result;
    }

}
