package com.applovin.sdk;

/**
 * Stand-in for a loaded AppLovin ad (type only).
 */
public interface AppLovinAd {
}
