/*
 * Configures requests for a separately resolved uploader host. A static initializer chooses
 * BASE_URL once per class load from DomainHelper's custom domain, and getBaseUrl switches to
 * TEST_BASE_URL whenever the core params select the test server. Requests use a lazily built
 * shared OkHttpClient with a FileCryptoInterceptor. They carry the upload api_key query parameter
 * and a form content type, and they add a Host header when the domain is a raw IP. parse returns
 * the raw body for String-typed actions and otherwise requires readable JSON before it delegates.
 */
package com.cs.bd.luckydog.core.http.api;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.http.MediaTypes;
import com.cs.bd.luckydog.core.http.SimpleAction;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.util.DomainHelper;
import flow.frame.util.JSON;

import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class FileUploadAction <T> extends SimpleAction<T> {
    public final static String TAG = "FileUploadAction";
    protected final Context mContext;

    static String BASE_URL;
    private static boolean IS_FULL_IP;
    static final String TEST_BASE_URL;
    /**
     * Built lazily, once. It is volatile so that the double-checked read in getCryptoClient sees a
     * fully assigned client.
     */
    private static volatile OkHttpClient cryptoClient;

    static {
        // Runs on the first use of the class, so LuckyDogCore must already hold a host context by
        // then. The custom domain is read only this once.
        LuckyDogCore core = LuckyDogCore.getInstance();
        DomainHelper helper = DomainHelper.getInstance(core.getHostContext());
        Uri uri = helper.getCustomDomain();
        // An IP domain is used verbatim as the base URL and sets IS_FULL_IP, which later adds a
        // Host header to every request.
        if (uri != null && helper.isIP()) {
            // 客户域名是IP
            LogUtils.d(TAG, "domain is IP: uri = " + uri.toString());
            BASE_URL = uri.toString();
            IS_FULL_IP = true;
        } else if (uri != null) {
            // 客户域名不是IP
            LogUtils.d(TAG, "static initializer: host=" + uri.getHost());
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                // A non-IP domain with no host fails class initialization, so every later use of
                // this class fails as well.
                throw new IllegalStateException("Unable to retrieve domain from cfg_commerce_custom_domain");
            }
            String scheme = "https".equalsIgnoreCase(uri.getScheme()) ? "https" : "http";
            String baseUrl = scheme + "://uploader." + host;
            if (!baseUrl.endsWith("/")) {
                baseUrl += "/";
            }
            BASE_URL = baseUrl;
            IS_FULL_IP = false;
        } else {
            // 无客户域名
            BASE_URL = new String(Base64.decode("aHR0cHM6Ly91cGxvYWRlci5iZC1sdWNreWRvZy5jb20K", Base64.NO_WRAP)).replace("\n", "");
            IS_FULL_IP = false;
        }
        TEST_BASE_URL = new String(Base64.decode("aHR0cHM6Ly91cGxvYWRlci5nb2ZvcmFuZHJvaWQuY29tCg==", Base64.NO_WRAP)).replace("\n", "");
    }

    public FileUploadAction(String tag, Type type, String path) {
        super(tag, type, path);
        mContext = LuckyDogCore.getInstance().getHostContext();
    }

    public static OkHttpClient getCryptoClient() {
        if (cryptoClient == null) {
            // Locks on LuckyDogAction.class, the same monitor HealthAction uses when it builds its
            // own client.
            synchronized (LuckyDogAction.class) {
                if (cryptoClient == null) {
                    FileCryptoInterceptor interceptor = new FileCryptoInterceptor();
                    OkHttpClient.Builder builder = newClient(interceptor);
                    cryptoClient = builder.build();
                }
            }
        }
        return cryptoClient;
    }

    @Override
    protected OkHttpClient getClient() {
        return getCryptoClient();
    }

    @Override
    protected String getBaseUrl() {
        // This is checked on each request, so toggling the test-server param takes effect at once,
        // while BASE_URL itself never changes after class load.
        return !LuckyDogCore.getInstance().getParams().isTestServer() ? BASE_URL : TEST_BASE_URL;
    }

    @Override
    protected void prepareUrl(HttpUrl.Builder builder) {
        super.prepareUrl(builder);
        builder.addQueryParameter("api_key", LuckyDogCore.getInstance().getParams().getApiKeyForUpload());
    }

    @Override
    protected void prepareRequest(Request.Builder builder) throws Exception {
        super.prepareRequest(builder);
        builder.addHeader("Content-Type", MediaTypes.FROM.toString());
        if (IS_FULL_IP) {
            // With an IP base URL, the Host header is luckydog plus the host package name; for
            // example, com.example.app gives luckydog.com.example.app.
            builder.addHeader("Host", "luckydog." + mContext.getPackageName());
        }
    }

    @Override
    protected T parse(@NonNull String string) throws Exception {
        T ret;
        // An identity check on the requested type: a String action gets the body unchanged, with
        // no JSON check at all.
        if (mType == String.class) {
            ret = (T) string;
        }else {
            final JSONObject json = JSON.parse(string);
            // A body that JSON.parse cannot read raises an ApiException quoting that body before
            // the base parse is attempted.
            if(json == null)throw  new ApiException("Unable to parse json data from: " + string);
            ret = super.parse(string);
        }
        return ret;
    }
}
