/*
 * Tracks which activities are resumed by passing lifecycle events as broadcasts. inject registers
 * callbacks on an Application that turn resume, pause, stop and destroy into intents through send.
 * An instance of this receiver, built with the same action, reads those intents in onReceive. Only
 * RESUME adds and only PAUSE removes an activity's path in a synchronized set. hasAnyResumed reads
 * that set together with a flag that records whether any valid event has arrived yet. Sender and
 * receiver share only the action string and the extra keys.
 */
package com.cs.bd.luckydog.core.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.util.ActivityListenerImpl;
import com.cs.bd.luckydog.core.util.BaseReceiver;
import com.cs.bd.luckydog.core.util.BroadcastUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ActivityLifeReceiver extends BaseReceiver {

    /**
     * The values run 1 to 4, and onReceive's check "life >= RESUME" depends on RESUME being the
     * smallest of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Life {
        int RESUME = 1;
        int PAUSE = 2;
        int STOPPED = 3;
        int DESTROY = 4;
    }

    public static final String TAG = "ActivityLifeReceiver";
    private static final String KEY_LIFE = "life", KEY_PATH = "path",
            KEY_FROM_CLIENT = "from_client", KEY_IS_FINISHING = "is_finishing";
    /**
     * The action is built from the class's canonical name, so send and the receiver's constructor
     * always use the same string.
     */
    private static final String ACTION = ActivityLifeReceiver.class.getCanonicalName() + ".ACTION";

    /**
     * Stays false until the first valid event arrives; until then hasAnyResumed reports true.
     */
    private volatile boolean mOnceReceived;
    /**
     * The set is keyed by getPath, so two live instances of the same activity class are separate
     * entries; the synchronized wrapper makes each add, remove and isEmpty atomic.
     */
    private final Set<String> mResumedMap = Collections.synchronizedSet(new HashSet<String>());

    public ActivityLifeReceiver() {
        super(TAG, ACTION);
    }

    /**
     * Before any event has been received this returns true, so callers treat an activity as being
     * in front until told otherwise. After that it is true only while some path has a RESUME
     * without a matching PAUSE.
     */
    public boolean hasAnyResumed() {
        return mResumedMap.isEmpty() == false || mOnceReceived == false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // A missing extra yields -1, which fails the check below, so that intent is dropped; an
        // empty or null path is dropped the same way.
        int life = intent.getIntExtra(KEY_LIFE, -1);
        String path = intent.getStringExtra(KEY_PATH);
        boolean fromClient = intent.getBooleanExtra(KEY_FROM_CLIENT, false);
        boolean isFinishing = intent.getBooleanExtra(KEY_IS_FINISHING, false);
        if (life >= Life.RESUME && TextUtils.isEmpty(path) == false) {
            mOnceReceived = true;
            onLifeCycle(life, path, fromClient, isFinishing);
        }
    }

    /**
     * Only RESUME and PAUSE change state, and fromClient and isFinishing are not used here. A
     * repeated RESUME for one path stores it once, and a PAUSE for an unknown path has no effect.
     */
    public void onLifeCycle(int life, String path, boolean fromClient, boolean isFinishing) {
        if (Life.RESUME == life) {
            mResumedMap.add(path);
        } else if (Life.PAUSE == life) {
            mResumedMap.remove(path);
        }
    }


    /**
     * For example, an instance of com.example.MainActivity whose hashCode is 1234 gives
     * "com.example.MainActivity_1234". An anonymous activity class has a null canonical name, so
     * its path starts with "null".
     */
    public static String getPath(Activity activity) {
        return activity.getClass().getCanonicalName() + "_" + activity.hashCode();
    }

    /**
     * Each event is stamped with the fromClient given here. The listener is returned so the caller
     * can unregister it later.
     */
    public static ActivityListenerImpl inject(final Application app, final boolean fromClient) {
        ActivityListenerImpl listener = new ActivityListenerImpl() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                String path = getPath(activity);
                send(app, Life.RESUME, path, fromClient, activity.isFinishing());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                String path = getPath(activity);
                send(app, Life.PAUSE, path, fromClient, activity.isFinishing());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                String path = getPath(activity);
                send(app, Life.STOPPED, path, fromClient, activity.isFinishing());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                String path = getPath(activity);
                send(app, Life.DESTROY, path, fromClient, activity.isFinishing());
            }
        };
        app.registerActivityLifecycleCallbacks(listener);
        return listener;
    }

    /**
     * The extra keys written here must match the ones onReceive reads, or the receiver drops the
     * intent.
     */
    public static void send(Context context, int life, String path, boolean fromClient, boolean isFinishing) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(KEY_LIFE, life);
        intent.putExtra(KEY_PATH, path);
        intent.putExtra(KEY_FROM_CLIENT, fromClient);
        intent.putExtra(KEY_IS_FINISHING, isFinishing);
        BroadcastUtil.get(context, false).send(intent);
    }
}
