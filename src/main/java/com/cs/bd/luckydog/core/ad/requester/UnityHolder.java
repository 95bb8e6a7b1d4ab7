/*
 * Holds a Unity placement id so that requesters can match Unity's placement-string callbacks to
 * their ad.
 */
package com.cs.bd.luckydog.core.ad.requester;

/**
 * 为了保证广告方法回调正确不出问题，专门写一个占位符，因为Unity回调方法占位符只是单纯写一个占位符字符串
 */

public class UnityHolder {

    public final String mPlacementId;

    public UnityHolder(String placementId) {
        mPlacementId = placementId;
    }
}
