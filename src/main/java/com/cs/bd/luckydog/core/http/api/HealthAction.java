/*
 * Calls the server's /api/v1/health endpoint and parses the reply into a HealthBean. The static
 * initializer resolves a task-host base URL from DomainHelper's custom domain, using the same
 * rules FileUploadAction uses for the uploader host. getBaseUrl swaps in TEST_BASE_URL while the
 * test-server param is set. Requests go through a lazily built OkHttpClient with a
 * CryptoInterceptor. SafeClaimAction and SafeRaffleAction call it after a 5xx reply to decide
 * whether to settle locally.
 */
package com.cs.bd.luckydog.core.http.api;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.cs.bd.luckydog.core.LuckyDogCore;
import com.cs.bd.luckydog.core.http.SimpleAction;
import com.cs.bd.luckydog.core.http.bean.HealthBean;
import com.cs.bd.luckydog.core.util.LogUtils;

import flow.frame.util.DomainHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 服务器健康检查
 */
public class HealthAction extends SimpleAction<HealthBean> {
    public final static String TAG = "HealthAction";
    protected final Context mContext;

    private static String BASE_URL;
    private static boolean IS_FULL_IP;
    static final String TEST_BASE_URL;
    private static volatile OkHttpClient cryptoClient;

    static {
        // Resolved once, when the class is first used; later changes to the custom domain are not
        // seen by this class.
        LuckyDogCore core = LuckyDogCore.getInstance();
        DomainHelper helper = DomainHelper.getInstance(core.getHostContext());
        Uri uri = helper.getCustomDomain();
        if (uri != null && helper.isIP()) {
            // 客户域名是IP
            LogUtils.d(TAG, "domain is IP: uri = " + uri.toString());
            BASE_URL = uri.toString();
            IS_FULL_IP = true;
        } else if (uri != null) {
            // 客户域名不是IP
            String host = uri.getHost();
            LogUtils.d(TAG, "static initializer: host = " + host);
            if (TextUtils.isEmpty(host)) {
                throw new IllegalStateException("Unable to retrieve domain from cfg_commerce_custom_domain");
            }
            String scheme = "https".equalsIgnoreCase(uri.getScheme()) ? "https" : "http";
            String baseUrl = scheme + "://task." + host;
            if (!baseUrl.endsWith("/")) {
                baseUrl += "/";
            }
            BASE_URL = baseUrl;
            IS_FULL_IP = false;
        } else {
            // 无客户域名
            BASE_URL = new String(Base64.decode("aHR0cHM6Ly90YXNrLmJkLWx1Y2t5ZG9nLmNvbS8K", Base64.NO_WRAP)).replace("\n", "");
            IS_FULL_IP = false;
        }
        TEST_BASE_URL = new String(Base64.decode("aHR0cDovL3NnYW10YXNrd2ViczAxLnJtei5nb21vLmNvbTo4MDg4Lwo=", Base64.NO_WRAP)).replace("\n", "");
    }

    public HealthAction() {
        super(TAG, HealthBean.class, "/api/v1/health");
        mContext = LuckyDogCore.getInstance().getHostContext();
    }

    @Override
    protected String getBaseUrl() {
        return !LuckyDogCore.getInstance().getParams().isTestServer() ? BASE_URL : TEST_BASE_URL;
    }

    @Override
    protected void prepareRequest(Request.Builder builder) throws Exception {
        super.prepareRequest(builder);
        if (IS_FULL_IP) {
            // For an IP base URL, the Host header is the bare name task.
            builder.addHeader("Host", "task");
        }
    }

    @Override
    protected OkHttpClient getClient() {
        if(cryptoClient == null){
            // Shares the LuckyDogAction.class lock with FileUploadAction, but the client stored
            // here is separate and carries CryptoInterceptor rather than the file variant.
            synchronized (LuckyDogAction.class){
                if(cryptoClient == null){
                    CryptoInterceptor interceptor = new CryptoInterceptor();
                    OkHttpClient.Builder builder = newClient(interceptor);
                    cryptoClient = builder.build();
                }
            }
        }
        return cryptoClient;
    }

    @Override
    protected HealthBean parse(@NonNull String string) throws Exception {
        // A null bean from the base parse is returned unchanged; the null check below keeps
        // setCode from being called on it.
        HealthBean bean = super.parse(string);
        // 强制将服务器状态置为异常状态
        if (Boolean.TRUE.toString().equals("false") && bean != null) {
            LogUtils.d(TAG, "parse: 强制服务器health接口异常");
            bean.setCode(-1);
        }
        return bean;
    }
}
