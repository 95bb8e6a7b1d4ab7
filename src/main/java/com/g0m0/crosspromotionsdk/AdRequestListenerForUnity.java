/*
 * Forwards ad-load results to a Unity GameObject. onFinish passes the raw result string to the
 * named method through UnitySendMessage and ignores the parsed JSON. onException only logs the
 * error code.
 */
package com.g0m0.crosspromotionsdk;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class AdRequestListenerForUnity implements WebRequester.AdRequestListener {

    String mGameObjectName;
    String mMethodName;

    public AdRequestListenerForUnity(String gameObjectName, String methodName) {
        mGameObjectName = gameObjectName;
        mMethodName = methodName;
    }

    @Override
    public void onFinish(JSONObject response, String result) {
        UnityPlayer.UnitySendMessage(mGameObjectName, mMethodName, result);
    }

    @Override
    public void onException(int code) {
        Log.i(CrossPromotion.TAG, "AdRequestListenerForUnity.onException: code=" + code);
    }
}
