/*
 * Requests cross-promotion campaign data from a remote server through one shared instance. load
 * stores the listener and request settings, builds a Retrofit client whose base URL comes from
 * getUrl, and posts a DES-encrypted JSON payload built by getPayload and getPreHeadJSON, with an
 * HMAC-SHA256 signature of the plain payload sent as a query parameter. The reply is DES-decrypted
 * and parsed: a nonzero size field goes to onFinish, and other outcomes go to onException with a
 * negative code. A failed call registers one static network listener that repeats load with the
 * stored settings once connectivity returns, and a reply with a nonzero size removes it.
 */
package com.g0m0.crosspromotionsdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cs.bd.commerce.util.encrypt.Base64;
import com.cs.bd.commerce.util.encrypt.DesUtil;
import com.cs.bd.commerce.util.http.HttpHeadUtil;
import com.cs.bd.subscribe.abtest.signature.HmacUtil;
import com.cs.bd.subscribe.receiver.NetWorkStateReceiver;
import com.cs.bd.subscribe.util.DomainHelper;
import com.cs.bd.subscribe.util.Logger;
import com.cs.bd.subscribe.util.ResourcesFinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class WebRequester {

	public static String TAG = "DWM";

	/**
	 * Created lazily by getInstance and never replaced, so the Context given on the first call is
	 * the one used for every later request.
	 */
	private static WebRequester mInstance;
	private Context mContext;

	// InnerAppAD 服务器测试地址
	public static String INNERAPPAD_TEST_SERVER_URL = "aHR0cDovL2Nyb3Byby1hcGkuM2cubmV0LmNuOjgwODgv";
	// InnerAppAD 服务器正式地址
	public static String INNERAPPAD_SERVER_URL = "aHR0cDovL2NwYXBpLmdvZm9yYW5kcm9pZC5jb20v";
	public static String INNERAPPAD_NEW_SERVER = "aHR0cDovL2NwYXBpLmNwY3Bob25lLmNvbS8=";
	/**
	 * The same key encrypts the outgoing payload in getCall and decrypts the reply in onResponse.
	 */
	private static String DES_KEY = "XXXXXXXX";
	boolean mIsTestServer = false;
	/**
	 * These defaults hold only until load runs, because load overwrites the position id, campaign
	 * ids, listener and test flag on every call.
	 */
	String mAdvPosId = "28";
	String mProductId;
	boolean mIsNewUrl;
	String mAdRequestProductKey;
	String mAdRequestAccessKey;
	String mIgnoreCampaignIds = "0";

	private AdRequestListener mAdRequestListener;
	/**
	 * Static, so at most one network listener is registered at a time, whatever the number of
	 * failed calls.
	 */
	private static NetWorkStateReceiver.NetWorkConnectedListener connectedListener = null;

	/**
	 * onFinish receives both the parsed reply and its decrypted text. onException gets -2 when the
	 * reply has no ads and -1 when decryption gives empty text or any step of handling the reply
	 * throws.
	 */
	public interface AdRequestListener {
		void onFinish(JSONObject cpdata, String srcData);

		void onException(int errorId);
	}

	/**
	 * Product id, URL choice and the two request keys come from app resources here, once, and are
	 * not reread later.
	 */
	private WebRequester(Context context) {
		mContext = context;
		ResourcesFinder rf = new ResourcesFinder(context);
		mProductId = rf.getString("cfg_commerce_cid");
		mIsNewUrl = rf.getBoolean("cfg_commerce_is_new_url", false);
		mAdRequestProductKey = rf.getString("cfg_commerce_ad_request_product_key");
		mAdRequestAccessKey = rf.getString("cfg_commerce_ad_request_access_key");
	}

	public static WebRequester getInstance(Context context) {
		if (mInstance == null) {
			synchronized (WebRequester.class) {
				if (mInstance == null) {
					mInstance = new WebRequester(context);
				}
			}
		}

		return mInstance;
	}

	/**
	 * Returns null until getInstance has run once, and also before the first load sets a listener.
	 */
	public static AdRequestListener getAdRequestListener() {
		if (mInstance != null) {
			return mInstance.mAdRequestListener;
		}

		return null;
	}

	public void load(AdRequestListener listener, boolean isTestServer, String adPosID, String ignoreCampaignIds) {
		mAdRequestListener = listener;
		mIsTestServer = isTestServer;
		mAdvPosId = adPosID;
		mIgnoreCampaignIds = ignoreCampaignIds;

		// 创建retrofit对象
		Retrofit retrofit = new Retrofit.Builder().baseUrl(getUrl()).client(getClient()).build();

		// 还是用retrofit创建请求
		RequestInterface request = retrofit.create(RequestInterface.class);

		// 获取对应的请求（自定义域名或默认域名，均为POST）
		Call<ResponseBody> call = getCall(request);

		Logger.i(TAG, "start to request.");
		// 执行请求
		call.enqueue(new Callback<ResponseBody>() {

			// 请求失败的时候需要监听网络连接回调一次
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Logger.i(TAG, "onFailure." + t.toString());
				// The null check keeps repeated failures from stacking listeners, since every
				// request fails into this same static field.
				if (connectedListener == null) {
					connectedListener = new NetWorkStateReceiver.NetWorkConnectedListener() {
						@Override
						public void onConnected(boolean isWifiEnable) {
							// Rereads the fields when connectivity returns, so a load made after
							// the failure decides what settings the retry uses.
							getInstance(mContext).load(mAdRequestListener, mIsTestServer, mAdvPosId,
									mIgnoreCampaignIds);
						}
					};
					NetWorkStateReceiver.getInstance(mContext).addListener(connectedListener);

				}
			}

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Logger.i(TAG, "onResponse." + response.code());

				try {

					ResponseBody body = response.body();
					String bodyStr = null;
					if (body != null) {
						bodyStr = body.string();
					}

					Log.d(TAG, "Response BodyString=" + bodyStr);
					// A null body is still passed on here, and any throw from decryption or
					// parsing falls into the catch and reports -1.
					String json = DesUtil.decryptDesSafe(DES_KEY, bodyStr);
					if (!TextUtils.isEmpty(json)) {
						JSONObject repJson = new JSONObject(json);
						// size ==0 无广告 size！=0 有广告
						boolean success = repJson.optInt("size", 0) != 0;
						Log.d(TAG, "onResponse: success=" + success + " json=" + json);
						if (success) {
							if (mAdRequestListener != null) {
								mAdRequestListener.onFinish(repJson, json);
							}

							// The retry listener is dropped only on a reply with ads; empty
							// replies and exceptions leave it registered.
							if (connectedListener != null) {
								NetWorkStateReceiver.getInstance(mContext).removeListener(
										connectedListener);
								connectedListener = null;
							}

						} else {
							if (mAdRequestListener != null) {
								mAdRequestListener.onException(-2);
							}
						}
					} else if (mAdRequestListener != null) {
						mAdRequestListener.onException(-1);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Logger.i(TAG, "Response Exception" + e.getMessage());
					Log.i(TAG, "Response Exception" + e.getMessage());
					if (mAdRequestListener != null) {
						mAdRequestListener.onException(-1);
					}
				}

			}
		});
	}

	/**
	 * 获得请求的call
	 *
	 * @param request
	 * @return
	 */
	protected Call<ResponseBody> getCall(RequestInterface request) {
		String payload = getPayload().toString();
		String body = "";
		try {
			// If encryption throws, body stays empty and an empty request body is still posted.
			body = DesUtil.encryptDesSafe(DES_KEY, payload);
		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), body);

		// The endpoint is chosen by the same custom-domain check getUrl uses, so URL and method
		// choice stay consistent.
		return DomainHelper.getInstance(mContext).getCustomDomain()!= null ? request.getAbCustom(getParams(payload), requestBody)
				: request.getAbNew(getParams(payload), requestBody);
	}

	protected String getUrl() {
		String baseUrl = "";
		Uri domain = DomainHelper.getInstance(mContext).getCustomDomain();
		String schema = null;
		String host = null;
		if (domain != null) {
			schema = domain.getScheme();
			host = domain.getHost();
		}
		if (!TextUtils.isEmpty(schema) && !TextUtils.isEmpty(host)) {
			baseUrl = schema + "://cpapi." + host + "/";
		} else {
			try {
				// The new-URL resource flag takes precedence, so the test-server flag from load
				// has effect only when that flag is false.
				if (mIsNewUrl) {
					baseUrl = Base64.decodeToString(INNERAPPAD_NEW_SERVER, "UTF-8");
				} else if (mIsTestServer) {
					baseUrl = Base64.decodeToString(INNERAPPAD_TEST_SERVER_URL, "UTF-8");
				} else {
					baseUrl = Base64.decodeToString(INNERAPPAD_SERVER_URL, "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Logger.i(TAG, "InnerAppAd request baseUrl：" + baseUrl);
		return baseUrl;
	}

	protected Map<String, String> getParams(String payload) {
		HashMap<String, String> queryMap = new HashMap<String, String>();
		// The signature covers the plain payload text, not the encrypted body actually sent.
		String signature = getSignature(payload);
		queryMap.put("X-Signature", signature);

		Log.d(TAG, "request params：" + queryMap.toString());
		return queryMap;
	}

	protected JSONObject getPayload() {
		JSONObject requestParams = new JSONObject();
		try {
			requestParams.put("prodKey", mAdRequestProductKey);
			requestParams.put("accessKey", mAdRequestAccessKey);
			requestParams.put("campaignIds", mIgnoreCampaignIds);
			requestParams.put("phead", getPreHeadJSON());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return requestParams;
	}

	protected JSONObject getPreHeadJSON() {
		JSONObject preHead = new JSONObject();
		try {
			preHead.put("advposid", mAdvPosId);
			preHead.put("cid", mProductId);
			preHead.put("cversion", HttpHeadUtil.getVersionCode(mContext) + "");
			preHead.put("country", HttpHeadUtil.getLocal(mContext));
			preHead.put("lang", HttpHeadUtil.getLanguage(mContext));
			// The timestamp makes each payload unique, so the encrypted body and signature differ
			// on every request even with equal settings.
			preHead.put("requesttime", String.valueOf(System.currentTimeMillis()));
			preHead.put("aid", HttpHeadUtil.getAndroidId(mContext));
			preHead.put("pkgname", mContext.getPackageName());
			preHead.put("platform", "ANDROID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return preHead;
	}

	private String getSignature(String payload) {
		String secret = "YOUR_HMAC_SECRET";
		String path = "/api/v1/crossPromotion/campaigns/obtain";
		String query = "";
		return postSign(path, query, payload, secret);
	}

	private static String postSign(String path, String q, String body, String secret) {
		final String method = "POST";

		final char DELIMITER = '\n';
		StringBuilder sb = new StringBuilder();
		// With the empty query this yields "POST\n/api/v1/crossPromotion/campaigns/obtain\n\n"
		// followed by the payload, which is hashed and then encoded URL-safe.
		sb.append(method).append(DELIMITER).append(path).append(DELIMITER).append(q).append(DELIMITER).append(body);
		byte[] b = HmacUtil.hmacSha256(secret, sb.toString());
		return com.cs.bd.subscribe.abtest.signature.Base64.encodeBase64URLSafeString(b);
	}


	// 使用系统默认的证书与主机名校验
	public static OkHttpClient getClient() {
		// A new client is built on every load, each with 60-second connect, read and write
		// timeouts.
		return new OkHttpClient.Builder()
				.retryOnConnectionFailure(true)
				.connectTimeout(60, TimeUnit.SECONDS)
				.readTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS).build();
	}

	// 定义一个请求接口，返回类型为okhttp的ResponseBody，POST 请求。 通过@QueryMap 传递签名参数。
	public interface RequestInterface {

		/**
		 * Both methods post to the same relative path under the base URL; the map entries are sent
		 * as query parameters, not headers.
		 */
		@Headers("Content-Type: application/json;charset=UTF-8")
		@POST("api/v1/crossPromotion/campaigns/obtain")
		Call<ResponseBody> getAbNew(@QueryMap Map<String, String> headerMap, @Body RequestBody body);

		@Headers("Content-Type: application/json;charset=UTF-8")
		@POST("api/v1/crossPromotion/campaigns/obtain")
		Call<ResponseBody> getAbCustom(@QueryMap Map<String, String> headerMap, @Body RequestBody body);
	}
}
