package com.applovin.sdk;

/**
 * Stand-in for the AppLovin ad sizes.
 */
public class AppLovinAdSize {

    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
