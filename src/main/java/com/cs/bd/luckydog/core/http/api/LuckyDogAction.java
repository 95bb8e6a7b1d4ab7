/*
 * Base class for API requests to the lucky-dog service: it picks the server root once at class
 * load, sends every request through one shared OkHttpClient, and parses the JSON reply into beans
 * of type T. The static block fixes BASE_URL and TEST_BASE_URL. getCryptoClient lazily builds the
 * client with a CryptoInterceptor and, for an https root, trust limited to the embedded
 * certificate. prepareUrl and prepareRequest add the common query parameters and the JSON header.
 * parse checks the reply's code, converts its data field through parseData, and stamps the reply's
 * timestamp onto the result.
 */
package com.cs.bd.luckydog.core.http.api;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.cs.bd.luckydog.core.BuildConfig;
import com.cs.bd.luckydog.core.http.MediaTypes;
import com.cs.bd.luckydog.core.http.SimpleAction;
import com.cs.bd.luckydog.core.http.bean.AbsBean;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.util.DomainHelper;
import com.cs.bd.luckydog.core.util.JSON;
import com.cs.bd.luckydog.core.util.LogUtils;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import org.json.JSONObject;

/**
 * T is the type built from each reply's data field. Subclasses pass a tag, the reflected Type and
 * a path, and can override tellCode, parseData or prepareResult to change how replies are checked
 * and finished.
 */
public class LuckyDogAction<T> extends SimpleAction<T> {
    private static final String TAG = "LuckyDogAction";
    private static final String KEY_CODE = "code";
    private static final String KEY_DATA = "data";
    private static final String KEY_TIMESTAMP = "timestamp";
    /**
     * Set once by the static block below; in the custom-domain branch it is forced to end with '/'
     * so request paths can be appended to it.
     */
    static String BASE_URL;
    /**
     * Returned by getBaseUrl instead of BASE_URL whenever EnvHelper reports the test server.
     */
    static final String TEST_BASE_URL;
    /**
     * PEM text that setupSSL parses twice: once into the key store behind the socket factory, and
     * once into the X509TrustManager handed to OkHttp.
     */
    private static final String CERT =
            "-----BEGIN CERTIFICATE-----\n" +
                    "MIIGQjCCBSqgAwIBAgIJANwz3nr9zjBZMA0GCSqGSIb3DQEBCwUAMIG0MQswCQYD\n" +
                    "VQQGEwJVUzEQMA4GA1UECBMHQXJpem9uYTETMBEGA1UEBxMKU2NvdHRzZGFsZTEa\n" +
                    "MBgGA1UEChMRR29EYWRkeS5jb20sIEluYy4xLTArBgNVBAsTJGh0dHA6Ly9jZXJ0\n" +
                    "cy5nb2RhZGR5LmNvbS9yZXBvc2l0b3J5LzEzMDEGA1UEAxMqR28gRGFkZHkgU2Vj\n" +
                    "dXJlIENlcnRpZmljYXRlIEF1dGhvcml0eSAtIEcyMB4XDTE5MDMwNTA0NTAxNVoX\n" +
                    "DTIwMDMwNTAyMzgxM1owPzEhMB8GA1UECxMYRG9tYWluIENvbnRyb2wgVmFsaWRh\n" +
                    "dGVkMRowGAYDVQQDDBEqLmJkLWx1Y2t5ZG9nLmNvbTCCASIwDQYJKoZIhvcNAQEB\n" +
                    "BQADggEPADCCAQoCggEBAMQ5T8666K62X2kzy/zRyawEqJ/LUm+q0EAQnPp1sjTj\n" +
                    "4YX9PwD/AkoSRjbxZHUjR8F8yqqCMxcvjbM13HmkzXHpfV0XF0AjuT3w0wvUZvh6\n" +
                    "jVpdnJrBQqk4wjTA3+GqBhAq7b4gWLfamry1WHmhYadFMsbiyxZ4nS8A3EFnriOH\n" +
                    "ZcbEosUh1WrJKb2gO0Ul/xhUVEGK0+yXDM3+GsEY0xwE2/cKhy9yDBNt6uxHUgVx\n" +
                    "W4AQMQ628OUlbSTCvSx7fhut+atutY+1yj4H5YvOx7gm6cbND3ktxwfIqCe0u1rv\n" +
                    "LvjJU53V6zCvu0rSDFiNRtfIkTmKJwSR3bgfMYf7hJUCAwEAAaOCAskwggLFMAwG\n" +
                    "A1UdEwEB/wQCMAAwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMCMA4GA1Ud\n" +
                    "DwEB/wQEAwIFoDA3BgNVHR8EMDAuMCygKqAohiZodHRwOi8vY3JsLmdvZGFkZHku\n" +
                    "Y29tL2dkaWcyczEtOTYyLmNybDBdBgNVHSAEVjBUMEgGC2CGSAGG/W0BBxcBMDkw\n" +
                    "NwYIKwYBBQUHAgEWK2h0dHA6Ly9jZXJ0aWZpY2F0ZXMuZ29kYWRkeS5jb20vcmVw\n" +
                    "b3NpdG9yeS8wCAYGZ4EMAQIBMHYGCCsGAQUFBwEBBGowaDAkBggrBgEFBQcwAYYY\n" +
                    "aHR0cDovL29jc3AuZ29kYWRkeS5jb20vMEAGCCsGAQUFBzAChjRodHRwOi8vY2Vy\n" +
                    "dGlmaWNhdGVzLmdvZGFkZHkuY29tL3JlcG9zaXRvcnkvZ2RpZzIuY3J0MB8GA1Ud\n" +
                    "IwQYMBaAFEDCvSeOzDSDMKIz1/tss/C0LIDOMC0GA1UdEQQmMCSCESouYmQtbHVj\n" +
                    "a3lkb2cuY29tgg9iZC1sdWNreWRvZy5jb20wHQYDVR0OBBYEFKqHDDkIGFmxDitR\n" +
                    "RM5XlpAT9YnKMIIBBQYKKwYBBAHWeQIEAgSB9gSB8wDxAHcApLkJkLQYWBSHuxOi\n" +
                    "zGdwCjw1mAT5G9+443fNDsgN3BAAAAFpTDAm/wAABAMASDBGAiEApr0qyWhH+/fi\n" +
                    "RKxOYhxHKNHLgR0oKu5s57x+yvyDliUCIQDuIVO+4ZCEACo9Rq7ZtL31e4mlaPgU\n" +
                    "xy/+P4aM88dKcgB2AF6nc/nfVsDntTZIfdBJ4DJ6kZoMhKESEoQYdZaBcUVYAAAB\n" +
                    "aUwwKk8AAAQDAEcwRQIgPvQNveqXW6LUwN0SV6nAqdj3vC1XtFJ7THbf4F8WQN0C\n" +
                    "IQCNxGo0kUDPnvPIuh6yGjxLA056WUpmNIgGgpyx9DYCvTANBgkqhkiG9w0BAQsF\n" +
                    "AAOCAQEAnDFVKswVPh1DnNWGW+azqIhsw+3xuCGRM3xzAwsCcFdAUrOuXU3Lh2gy\n" +
                    "JhoDx6K3Q2nvX82tgEniXwkCv1cJE8an7QkQVlkMBNi0CoSqOmZs9JuCq2ssigCd\n" +
                    "YvcXLpg1FDDPw7eJt17PxYhrCtdUfO2l2Jl9rdI8/2+NnLT7C8RR6trKHN9syT95\n" +
                    "vQiFk6c5M+Nd+BNzjSuJFo5S/bvgFcfIJb7IKB6fUs8+7PlIKy+Qwx06JeRSp5gv\n" +
                    "KfdGISbxw7mcGUGp2a9ts9GPZPXK5T9pjNX0nzNB64Jgp9zqra3ibbTxQprrcbzZ\n" +
                    "LuV/dPcPBtJZAQcmSxXupaar+bbfag==\n" +
                    "-----END CERTIFICATE-----";

    protected final Context mContext;
    /**
     * Encoded device description, built on the first prepareUrl call and then reused by every
     * instance in the process.
     */
    private static String sDeviceInfo;
    /**
     * Volatile so that the double-checked locking in getCryptoClient never lets another thread see
     * a half-built client.
     */
    private static volatile OkHttpClient cryptoClient;

    /**
     * 构造
     */
    public LuckyDogAction(String tag, Type type, String path) {
        super(tag, type, path);
        // Class loading runs the static block first, and that block also reads the host context,
        // so EnvHelper must be set up before any action is created.
        mContext = EnvHelper.getInstance().getHostContext();
    }

    static {
        // BuildConfig holds this flag as a String, so it is compared with "true" rather than
        // tested as a boolean.
        if (Boolean.TRUE.toString().equals(BuildConfig.IS_REPLACE)) {
            Context context = EnvHelper.getInstance().getHostContext();
            DomainHelper helper = DomainHelper.getInstance(context);
            Uri custom = helper.getCustomDomain();
            LogUtils.d(TAG, "static initializer: host=" + custom.getHost());
            String host = custom.getHost();
            // An exception thrown here escapes the static initializer, so it surfaces as
            // ExceptionInInitializerError and the class cannot be used for the rest of the
            // process.
            if (TextUtils.isEmpty(host)) {
                throw new IllegalStateException("Unable to retrieve domain from cfg_commerce_custom_domain");
            }
            String temp = "http://luckydog." + host;
            if (!temp.endsWith("/")) {
                temp = temp + "/";
            }
            BASE_URL = temp;
        } else {
            // The decoded text is used as-is, except that newlines are removed so they never end
            // up in request URLs.
            String temp = new String(Base64.decode("aHR0cHM6Ly9hY3Rpdml0eS5iZC1sdWNreWRvZy5jb20vCg==", Base64.NO_WRAP));
            BASE_URL = temp.replace("\n", "");
        }
        TEST_BASE_URL = new String(Base64.decode("aHR0cDovL3NnYW1hY3R3ZWJzMDEucm16LmdvbW8uY29tOjgwODgvCg==", Base64.NO_WRAP)).replace("\n", "");
    }

    private static OkHttpClient newClient(@Nullable Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The logging interceptor is added first, so it sees each request before the passed
        // interceptor does and each response after it.
        if (LogUtils.isShowLog()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        // If SSL setup throws, the error is only logged and the client is built with OkHttp's
        // default TLS settings.
        if (BASE_URL.startsWith("https://")) {
            try {
                setupSSL(builder);
            } catch (Throwable throwable) {
                LogUtils.e(throwable);
            }
        }
        return builder.build();
    }

    private static void setupSSL(OkHttpClient.Builder builder) throws Throwable {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading from null creates an empty store that the parsed certificate can be added to.
        keyStore.load(null);
        InputStream inputStream = new Buffer().writeUtf8(CERT).inputStream();
        keyStore.setCertificateEntry("", certificateFactory.generateCertificate(inputStream));
        inputStream.close();
        SSLContext sslContext = SSLContext.getInstance("TLS");
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        // OkHttp's sslSocketFactory call needs the matching X509TrustManager as well. It is built
        // from a fresh stream because the first stream was already closed.
        X509TrustManager trustManager = trustManagerForCertificates(new Buffer().writeUtf8(CERT).inputStream());

        builder.sslSocketFactory(sslSocketFactory, trustManager);
    }

    /**
     * Each certificate in the stream gets its index as its alias; the single embedded PEM becomes
     * alias "0".
     */
    private static X509TrustManager trustManagerForCertificates(InputStream in) throws Throwable {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(in);
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }
        char[] password = "password".toCharArray();
        KeyStore keyStore = newEmptyKeyStore(password);
        int index = 0;
        for (Certificate certificate : certificates) {
            String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // The cast below needs exactly one trust manager of X509 type; any other result stops the
        // setup.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }

    private static KeyStore newEmptyKeyStore(char[] password) throws Throwable {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, password);
        return keyStore;
    }

    /**
     * One client per process, shared by every instance and subclass. The lock is only taken while
     * the field is still null.
     */
    public static OkHttpClient getCryptoClient() {
        if (cryptoClient == null) {
            synchronized (LuckyDogAction.class) {
                if (cryptoClient == null) {
                    CryptoInterceptor cryptoInterceptor = new CryptoInterceptor();
                    cryptoClient = newClient(cryptoInterceptor);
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
        // Checked on every call, so changing the test-server flag affects the next request without
        // rebuilding anything.
        return EnvHelper.getInstance().isTestServer() ? TEST_BASE_URL : BASE_URL;
    }

    @Override
    protected void prepareUrl(HttpUrl.Builder urlBuilder) {
        super.prepareUrl(urlBuilder);
        if (sDeviceInfo == null) {
            String deviceInfo = Device.newInstance(mContext).toString();
            LogUtils.v(mTag, "[HttpLog] ", "Device:" + deviceInfo);
            // The device text is encoded in URL-safe Base64 so it can be sent as a query value.
            String device = com.cs.bd.luckydog.core.http.signature.Base64.encodeBase64URLSafeString(deviceInfo.getBytes());
            sDeviceInfo = device;
        }
        // Milliseconds since the epoch, taken fresh for each request, unlike the cached device
        // value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        urlBuilder.addQueryParameter("api_key", EnvHelper.getInstance().getApiKey())
                .addQueryParameter("device", sDeviceInfo)
                .addQueryParameter("timestamp", timestamp);
    }

    @Override
    protected void prepareRequest(Request.Builder requestBuilder) throws Exception {
        super.prepareRequest(requestBuilder);
        // addHeader appends rather than replaces, so this header comes after any Content-Type
        // already set by the superclass.
        requestBuilder.addHeader("Content-Type", MediaTypes.JSON.toString());
    }

    @Override
    protected T parse(@NonNull String text) throws Exception {
        // When T is String, the envelope checks are skipped and the raw reply text is returned
        // through an unchecked cast.
        if (mType != String.class) {
            JSONObject rawBody = JSON.object(text);
            if (rawBody == null) {
                throw new ApiException("Unable to parse json data from: " + text);
            }
            // getInt throws JSONException if the code field is missing, so such replies fail
            // before tellCode runs.
            final int code = rawBody.getInt(KEY_CODE);
            tellCode(code);
            final String data = rawBody.getString(KEY_DATA);
            if (TextUtils.isEmpty(data)) {
                throw new ApiException("Data field in the response is empty or null");
            }
            // parseData must return null rather than throw for the failure to be reported with the
            // data text included.
            T result = parseData(data);
            if (result == null) {
                throw new ApiException("Unable to parse data into beans: " + data);
            }
            // This runs only after a non-null result, so subclasses can rely on both arguments
            // being present.
            prepareResult(rawBody, result);
            return result;
        } else {
            return (T) text;
        }
    }

    protected void tellCode(int code) throws Exception {
        // Only code 10000 passes; any other value is thrown with the code attached so callers can
        // tell the failures apart.
        if (code != 10000) {
            throw new ApiException("Error code : " + code, code);
        }
    }

    protected T parseData(String text) throws Exception {
        // Converts the data text to the constructor's Type through the JSON helper; subclasses can
        // override this for data that needs custom mapping.
        return JSON.from(text, mType);
    }

    protected void prepareResult(JSONObject rawBody, T result) throws Exception {
        // getLong throws if the reply has no timestamp, so such a reply fails here even after its
        // data has been parsed.
        final long timestamp = rawBody.getLong(KEY_TIMESTAMP);
        AbsBean.injectTimestamp(result, timestamp);
    }

}
