package com.unity3d.services.core.properties;

/**
 * Stand-in for Unity Ads' SDK state: whether UnityAds.initialize has run.
 */
public class SdkProperties {

    private static volatile boolean sInitialized;

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void setInitialized(boolean initialized) {
        sInitialized = initialized;
    }
}
