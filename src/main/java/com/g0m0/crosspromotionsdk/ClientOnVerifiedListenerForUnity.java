/*
 * Delivers a verified server package name to Unity by calling the configured method on the
 * configured GameObject. It is installed through CrossPromotion.clientSetOnVerifiedListener.
 */
package com.g0m0.crosspromotionsdk;

import com.unity3d.player.UnityPlayer;

public class ClientOnVerifiedListenerForUnity implements ClientOnVerifiedListener {

    String mGameObjectName;
    String mMethodName;

    public ClientOnVerifiedListenerForUnity(String gameObjectName, String methodName) {
        mGameObjectName = gameObjectName;
        mMethodName = methodName;
    }

    @Override
    public void OnVerified(String server) {
        UnityPlayer.UnitySendMessage(mGameObjectName, mMethodName, server);
    }
}
