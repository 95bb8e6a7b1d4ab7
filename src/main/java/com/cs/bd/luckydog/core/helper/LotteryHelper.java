/*
 * Keeps one raffle task requester per pair of event ids in a process-wide singleton. get builds
 * the key "lotteryId_bonusId" and asks an InstanceCache for it. The constructor callback set on
 * that cache turns a key back into two ints and builds a RaffleAction requester tagged with TAG.
 * consumeAll calls consume(null) on every requester held in the cache.
 */
package com.cs.bd.luckydog.core.helper;

import android.content.Context;

import com.cs.bd.luckydog.core.http.api.RaffleAction;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.InstanceCache;
import com.cs.bd.luckydog.core.util.ParamsResultCallback;
import com.cs.bd.luckydog.core.util.task.TaskRequester;

public class LotteryHelper {

    public static final String TAG = "LotteryHelper";
    private static volatile LotteryHelper instance = null;
    private static final String SEPARATOR = "_";

    /**
     * Uses double-checked locking on a volatile field and keeps only the application context.
     * After the first call, the context passed in is ignored.
     */
    public static LotteryHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LotteryHelper.class) {
                if (instance == null) {
                    instance = new LotteryHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private final Context context;
    private final InstanceCache<TaskRequester<RaffleResp>, String> cache;

    private LotteryHelper(Context context) {
        this.context = context.getApplicationContext();
        this.cache = new InstanceCache<>();
        // The callback reverses the key built in get. For example, "12_34" splits into two parts
        // and parses to {12, 34}. Any key that splits into a different number of parts throws
        // IllegalStateException.
        this.cache.setConstructor(new ParamsResultCallback<Class<? extends TaskRequester<RaffleResp>>, String, TaskRequester<RaffleResp>>() {
            @Override
            public TaskRequester<RaffleResp> onCall(Class<? extends TaskRequester<RaffleResp>> aClass, String s) {
                String[] array = s.split(SEPARATOR);
                if (DataUtil.getSize(array) != 2) {
                    throw new IllegalStateException();
                }
                int[] events = DataUtil.parseIntArray(array);
                return new RaffleAction(events).asTask().requester().setTag(TAG).build();
            }
        });
    }

    /**
     * The same pair of ids always maps to the same key, so repeated calls reach the same cache
     * entry; the class argument is passed as null.
     */
    public TaskRequester<RaffleResp> get(Event lottery, Event bonus) {
        String key = lottery.getId() + SEPARATOR + bonus.getId();
        return cache.get(null, key);
    }

    /**
     * Calls consume(null) on each requester in the cache; the cache itself is left as it is.
     */
    public void consumeAll() {
        cache.forEach(new Callback<TaskRequester<RaffleResp>>() {
            @Override
            public void onCall(TaskRequester<RaffleResp> requester) {
                requester.consume(null);
            }
        });
    }


}
