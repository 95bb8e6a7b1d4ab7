// Stand-in for the Unity engine's player class, which hosts the bridges: the activity Unity runs in,
// and UnitySendMessage, which logs each message and keeps it in MESSAGES for a run to read.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    public static Activity currentActivity;

    /** Each sent message as {gameObject, method, msg}, in the order sent. */
    public static final List<String[]> MESSAGES = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String msg) {
        Log.i(TAG, "UnitySendMessage: " + gameObject + "." + method + "(" + msg + ")");
        MESSAGES.add(new String[]{gameObject, method, msg});
    }
}
