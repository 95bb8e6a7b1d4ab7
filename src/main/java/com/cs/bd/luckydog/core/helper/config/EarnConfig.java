/*
 * Keeps day-scoped counters in the "earn" preference sub-space: lottery refresh counts keyed by
 * Lottery ordinal, and event counts keyed by event id. A record from a different day than the
 * supplied timestamp reads as empty, so the next increment starts again at one. All refresh counts
 * are stored together in one string set with a timestamp entry, while each event count is a
 * separate encrypted "time:count" string.
 */
package com.cs.bd.luckydog.core.helper.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.cs.bd.luckydog.core.db.earn.Lottery;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.TimeUtils;

import java.util.HashSet;
import java.util.Set;

public class EarnConfig extends AbsConfig {
    public static final String TAG = "EarnConfig";
    public static final String PREFIX = "earn";
    private static final String DIVIDER = ":";
    private static final String KEY_EVENT_COUNT_RECORD_PREFIX = "event_count_record_";
    private static final String KEY_LOTTERY_REFRESH_RECORDS_TIMESTAMP = "timestamp";
    private static final String KEY_LOTTERY_REFRESH_RECORDS = "lottery_refresh_records";

    public EarnConfig() {
        super(PREFIX);
    }

    /**
     * Replaces the whole stored set. For example, timestamp 1000 with ordinal 0 at 2 and ordinal 3
     * at 1 becomes {"timestamp:1000", "0:2", "3:1"}. The timestamp entry is rewritten on every
     * save.
     */
    private void saveLotteryRefreshRecords(long realTimestamp, SparseIntArray sparseIntArray) {
        final Set<String> set = new HashSet<>();
        set.add(KEY_LOTTERY_REFRESH_RECORDS_TIMESTAMP + DIVIDER + realTimestamp);
        final int len = sparseIntArray.size();
        for (int i = 0; i < len; i++) {
            final int key = sparseIntArray.keyAt(i);
            final int val = sparseIntArray.valueAt(i);
            set.add(key + DIVIDER + val);
        }
        mPref.putStringSet(KEY_LOTTERY_REFRESH_RECORDS, set).commit();
    }

    public int getLotteryRefreshRecord(long realTimestamp, Lottery lottery) {
        final SparseIntArray records = getLotteryRefreshRecords(realTimestamp);
        // SparseIntArray.get returns 0 for an ordinal with no entry, including when the records
        // were cleared as stale.
        return records.get(lottery.ordinal());
    }

    public int addLotteryRefreshRecordAndGet(long realTimestamp, Lottery lottery) {
        final SparseIntArray records = getLotteryRefreshRecords(realTimestamp);

        // If 2 is stored, 3 is saved and returned. On a new day the records come back empty, so
        // this yields 1.
        int val = records.get(lottery.ordinal());
        records.put(lottery.ordinal(), ++val);
        saveLotteryRefreshRecords(realTimestamp, records);
        return val;
    }


    @NonNull
    private SparseIntArray getLotteryRefreshRecords(long realTimestamp) {
        // Set iteration order is not fixed, so count entries may be read before the timestamp
        // entry. Validity is therefore decided after the loop rather than on the first entry.
        final Set<String> set = mPref.getStringSet(KEY_LOTTERY_REFRESH_RECORDS, null);
        final long todayStart = TimeUtils.getDayStart(realTimestamp);
        Long recordTimestamp = null;
        SparseIntArray result = new SparseIntArray(DataUtil.getSize(set));
        if (!DataUtil.isEmpty(set)) {
            for (String s : set) {
                String[] pair = s.split(DIVIDER);
                // Entries that do not split into exactly two parts are skipped.
                if (DataUtil.getSize(pair) == 2) {
                    String keyStr = pair[0];
                    String valStr = pair[1];
                    if (KEY_LOTTERY_REFRESH_RECORDS_TIMESTAMP.equals(keyStr)) { // 跨天无效
                        recordTimestamp = DataUtil.parseLong(valStr);
                        // A timestamp that is missing, unparsable or on another day invalidates
                        // the whole set. The loop stops and the result is cleared below.
                        if (recordTimestamp == null || TimeUtils.getDayStart(recordTimestamp) != todayStart) {
                            LogUtils.d(TAG, "getLotteryRefreshRecords: 读取刮卡刷新记录时发现跨天，请空记录数据");
                            recordTimestamp = null;
                            break;
                        }
                    } else {
                        int key = DataUtil.parseInt(keyStr);
                        int val = DataUtil.parseInt(valStr);
                        // Only non-negative ordinals with positive counts are kept.
                        if (key >= 0 && val > 0) {
                            result.put(key, val);
                        }
                    }
                }
            }
        }
        // This also covers a set that has no timestamp entry at all, so counts are returned only
        // together with a same-day timestamp.
        if (recordTimestamp == null) {
            result.clear();
        }
        return result;
    }

    /** @return 对应id的事件的今日次数 */
    public int getEventTodayCount(long serverTimestamp, int id) {
        Pair<Long, Integer> pair = getEventRecord(serverTimestamp, id);
        // No valid record for today counts as 0.
        return pair != null ? pair.second : 0;
    }

    /**
     * @param id 事件Id
     * @return 对应id的事件的历史纪录，key为记录时的时间戳
     */
    @Nullable
    public Pair<Long, Integer> getEventRecord(long serverTimestamp, int id) {
        Pair<Long, Integer> result = null;
        final String key = KEY_EVENT_COUNT_RECORD_PREFIX + id;
        final String data = mPref.getEncryptPref().getDecryptedString(key, null);
        if (!TextUtils.isEmpty(data)) {
            String[] array = data.split(DIVIDER);
            if (DataUtil.getSize(array) == 2) {
                long timestamp = DataUtil.parseLong(array[0], -1);
                int count = DataUtil.parseInt(array[1], -1);
                // Unparsable parts become -1 and fail the positive checks, so a malformed, empty
                // or previous-day record gives null.
                if (timestamp > 0 && count > 0 && !TimeUtils.isDifferentDay(timestamp, serverTimestamp)) {
                    result = new Pair<>(timestamp, count);
                }
            }
        }
        return result;
    }

    /**
     * 对应id的事件今日次数加一
     *
     * @param id 事件Id
     */
    public void increaseEventRecord(long serverTimestamp, int id) {
        final String key = KEY_EVENT_COUNT_RECORD_PREFIX + id;
        Pair<Long, Integer> record = getEventRecord(serverTimestamp, id);
        final long serverDayStart = TimeUtils.getDayStart(serverTimestamp);
        // Stores the day start rather than the exact time, with the count one above today's record
        // or 1. For example, a same-day record of 4 becomes "<dayStart>:5".
        String data = serverDayStart + DIVIDER + (record != null ? record.second + 1 : 1);
        mPref.getEncryptPref().putEncryptedString(key, data).commit();
    }
}
