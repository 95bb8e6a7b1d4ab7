/*
 * Signs every outgoing request with an HMAC-SHA256 over its method, encoded path, encoded query
 * and body text, keyed by the API secret from EnvHelper. It adds the URL-safe Base64 digest as the
 * Authorization header and then passes the request on down the OkHttp chain. intercept is the
 * entry point, and encryptRequest builds the signed copy.
 */
package com.cs.bd.luckydog.core.http.api;

import android.support.annotation.NonNull;

import com.cs.bd.luckydog.core.http.MediaTypes;
import com.cs.bd.luckydog.core.http.signature.Base64;
import com.cs.bd.luckydog.core.http.signature.HmacUtil;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.core.util.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * <pre>
 *
 *      Request Encryption Interceptor
 *
 * </pre>
 */
public class CryptoInterceptor implements Interceptor {

    public static final String TAG = "CryptoInterceptor";

    private static final String HEADER_SIGN = "Authorization";

    private static final Charset DEF_CHARSET = Charset.defaultCharset();

    private Request encryptRequest(Request request) throws IOException {

        // Requests without a body are signed with an empty payload.
        String payload = "";
        RequestBody body = request.body();
        if (body != null) {
            Buffer buffer = new Buffer();
            // The body is copied into a buffer and decoded with the platform default charset; that
            // text is what gets signed.
            body.writeTo(buffer);
            payload = buffer.readString(DEF_CHARSET);
        }

        HttpUrl httpUrl = request.url();
        String queryStr = httpUrl.encodedQuery();
        String requestURI = httpUrl.encodedPath();
        // Parts are joined by newlines, e.g. a POST to /api/v1/lottery?lottery_ids=3 with body {}
        // signs POST\n/api/v1/lottery\nlottery_ids=3\n{}. When the URL has no query, encodedQuery
        // returns null and string concatenation inserts the text "null" in its place.
        String val = request.method()
                + "\n" + requestURI
                + "\n" + queryStr
                + "\n" + payload;

        byte[] digest = HmacUtil.hmacSha256(EnvHelper.getInstance().getApiSecret(), val);
        String sign = Base64.encodeBase64URLSafeString(digest);

        if (LogUtils.isShowLog()) {
            LogUtils.d(TAG, "encryptRequest: ==================================================================");
            LogUtils.d(TAG, "encryptRequest: Method: ", request.method());
            LogUtils.d(TAG, "encryptRequest: Url: ", httpUrl);
            LogUtils.d(TAG, "encryptRequest: Authorization: ", sign);
            LogUtils.d(TAG, "encryptRequest: Payload: ", payload);
        }

        final Request.Builder builder = request.newBuilder();
        // addHeader appends, so an Authorization header already on the request would remain beside
        // this one.
        builder.addHeader(HEADER_SIGN, sign);

        // A POST body is rebuilt as JSON from the decoded text so the bytes sent match what was
        // signed; other methods keep their original body.
        if ("POST".equals(request.method())) {
            body = RequestBody.create(MediaTypes.JSON, payload);
            builder.post(body);
        }

        return builder.build();
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        request = encryptRequest(request);

        return chain.proceed(request);
    }
}
