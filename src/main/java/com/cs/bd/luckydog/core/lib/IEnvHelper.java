/*
 * Gives read access to the library's environment: host app objects, Params values and derived
 * values such as the install day count.
 */
package com.cs.bd.luckydog.core.lib;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.cs.bd.luckydog.core.Params;

public interface IEnvHelper {
    /**
     * EnvHelper.getIntegrationPrefix returns this value whether or not setup has run.
     */
    String DEF_SDK_INTEGRATION_PREFIX = "client_sdk";

    Params getParams();

    boolean isReady();

    Application getApplication();

    Context getHostContext();

    @NonNull
    String getIntegrationPrefix();

    boolean isPluginIntegration();

    String getPluginPackage();

    int getPluginVersionCode();

    boolean isTestServer();

    String getCID();

    int get105StatisticsProductId();

    String getClientBuyChannel();

    int getChannel();

    long getCdays();

    Integer getUserFrom();

    String getApiKey();

    String getApiSecret();

    boolean isBubbleDragon();
}
