/*
 * Holds the application, host context and Params for the library, filled by setup() and read
 * through IEnvHelper. Until setup() is called with non-null values, most getters throw
 * IllegalStateException. getParams, isReady and getIntegrationPrefix never throw, and
 * getApplication and getHostContext check only their own field. Values are read from Params on
 * each call, so calling setup() again changes what every later getter returns.
 */
package com.cs.bd.luckydog.core.lib;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.luckydog.core.Params;

public class EnvHelper implements IEnvHelper {
    public static final String TAG = "EnvHelper";

    private static volatile EnvHelper instance = null;

    /**
     * Creates the empty instance once under the class lock; it stays unusable until setup() is
     * called.
     */
    public static EnvHelper getInstance() {
        if (instance == null) {
            synchronized (EnvHelper.class) {
                if (instance == null) {
                    instance = new EnvHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Set only by setup() and never cleared in this class.
     */
    private Application mApp;
    private Context mHostContext;
    private Params mParams;

    private EnvHelper() {
    }

    /**
     * Fields are replaced as given with no null checks; isReady() reports whether all three are
     * set.
     */
    public void setup(Application app, Context hostContext, Params params) {
        mApp = app;
        mHostContext = hostContext;
        mParams = params;
    }

    @Override
    public Params getParams() {
        return mParams;
    }

    @Override
    public boolean isReady() {
        // All three fields are required, so a partial setup keeps the Params-based getters
        // throwing.
        return mApp != null && mHostContext != null && mParams != null;
    }

    @Override
    public Application getApplication() {
        if (mApp == null) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }

        return mApp;
    }

    @Override
    public Context getHostContext() {
        if (mHostContext == null) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }

        return mHostContext;
    }

    @NonNull
    @Override
    public String getIntegrationPrefix() {
        // Always the interface constant, whether or not setup has run.
        return DEF_SDK_INTEGRATION_PREFIX;
    }

    @Override
    public boolean isPluginIntegration() {
        if (!isReady()) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }

        // Plugin integration means a non-empty plugin package; null or "" counts as direct
        // integration.
        return !TextUtils.isEmpty(mParams.getPluginPackage());
    }

    @Override
    public String getPluginPackage() {
        if (!isReady()) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }

        return mParams.getPluginPackage();
    }

    @Override
    public int getPluginVersionCode() {
        if (!isReady()) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }

        return mParams.getPluginVersion();
    }

    @Override
    public boolean isTestServer() {
        if (!isReady()) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }

        return mParams.isTestServer();
    }

    @Override
    public String getCID() {
        if (!isReady()) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }

        return mParams.getCid();
    }

    @Override
    public int get105StatisticsProductId() {
        if (!isReady()) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }

        return mParams.get105StatisticsProductId();
    }

    @Override
    public String getClientBuyChannel() {
        if (!isReady()) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }

        return mParams.getBuyChannel();
    }

    @Override
    public int getChannel() {
        if (!isReady()) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }

        return mParams.getChannel();
    }

    @Override
    public long getCdays() {
        if (!isReady()) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }

        // The day count is computed on each call by the ad SDK from the host context and the
        // install time in Params.
        return AdSdkApi.calculateCDays(getHostContext(), mParams.getInstallTimestamp());
    }

    @Override
    public Integer getUserFrom() {
        if (!isReady()) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }

        // The boxed value may be null. AbHandler checks for that, while AdLoader passes it to the
        // SDK builder as it is.
        return mParams.getUserFrom();
    }

    @Override
    public String getApiKey() {
        if (!isReady()) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }
        return mParams.getApiKey();
    }

    @Override
    public String getApiSecret() {
        if (!isReady()) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }
        return mParams.getApiSecret();
    }

    @Override
    public boolean isBubbleDragon() {
        if (!isReady()) {
            throw new IllegalStateException("You must setup this instance before call any methods");
        }
        return mParams.isBubbleDragon();
    }


}
