package com.google.android.gms.ads.reward;

/**
 * Stand-in for the AdMob reward granted by a rewarded video (type only).
 */
public interface RewardItem {
}
