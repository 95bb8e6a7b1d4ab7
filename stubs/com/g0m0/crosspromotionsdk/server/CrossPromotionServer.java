package com.g0m0.crosspromotionsdk.server;

import com.cs.bd.luckydog.core.http.signature.HmacUtil;
import com.cs.bd.luckydog.core.util.IOUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Working replacement of the cross-promotion campaign server (WebRequester's counterpart), on the JDK's HttpServer.
 * It serves as a plain-HTTP proxy for any host: a run points the JVM's proxy at it (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=port, or the same System properties in-process) and sets the cfg_commerce_custom_domain resource
 * to any http URL. For POST .../api/v1/crossPromotion/campaigns/obtain?X-Signature=... it decrypts the DES body
 * with the key the code uses, checks the HMAC-SHA256 signature of "POST\n(path)\n\n(payload)" with the code's secret,
 * and answers DES-encrypted {"size":n,"campaigns":[...]}: those of its campaigns (objects with "campaignId" and
 * "pkgname") whose id is not in the request's comma-separated campaignIds and whose package is not the caller's.
 * In-process: new CrossPromotionServer(campaigns).start(0) returns the port. Run: main(port, campaignsJsonFile).
 */
public class CrossPromotionServer {

	public static final String PATH = "/api/v1/crossPromotion/campaigns/obtain";
	static final String DES_KEY = "XXXXXXXX";
	static final String HMAC_SECRET = "YOUR_HMAC_SECRET";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final JSONArray mCampaigns;
	private HttpServer mServer;

	public CrossPromotionServer(JSONArray campaigns) {
		mCampaigns = campaigns;
	}

	public int start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String answer;
		try {
			URI uri = exchange.getRequestURI();
			if (!"POST".equals(exchange.getRequestMethod()) || !PATH.equals(uri.getPath())) {
				code = 404;
				answer = "not found";
			} else {
				String body = new String(IOUtil.read(exchange.getRequestBody()), UTF8).trim();
				String payload = new String(des(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(body)), UTF8);
				if (!signature(uri.getPath(), payload).equals(query(uri.getRawQuery(), "X-Signature"))) {
					code = 401;
					answer = "bad signature";
				} else {
					answer = Base64.getUrlEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, answer(new JSONObject(payload)).getBytes(UTF8)));
				}
			}
		} catch (Exception e) {
			code = 400;
			answer = "bad request: " + e;
		}
		byte[] bytes = answer.getBytes(UTF8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String answer(JSONObject request) throws Exception {
		Set<String> ignored = new HashSet<>(Arrays.asList(request.optString("campaignIds").split("\\s*,\\s*")));
		String caller = request.getJSONObject("phead").optString("pkgname");
		JSONArray chosen = new JSONArray();
		for (int i = 0; i < mCampaigns.length(); i++) {
			JSONObject campaign = mCampaigns.getJSONObject(i);
			if (!ignored.contains(campaign.optString("campaignId")) && !caller.equals(campaign.optString("pkgname"))) {
				chosen.put(campaign);
			}
		}
		return new JSONObject().put("size", chosen.length()).put("campaigns", chosen).toString();
	}

	private static String signature(String path, String payload) {
		byte[] hmac = HmacUtil.hmacSha256(HMAC_SECRET, "POST\n" + path + "\n\n" + payload);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(hmac);
	}

	private static String query(String rawQuery, String name) throws Exception {
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}

	private static byte[] des(int mode, byte[] input) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(DES_KEY.getBytes(UTF8), "DES"));
		return cipher.doFinal(input);
	}

	public static void main(String[] args) throws Exception {
		JSONArray campaigns = new JSONArray(new String(Files.readAllBytes(Paths.get(args[1])), UTF8));
		int port = new CrossPromotionServer(campaigns).start(Integer.parseInt(args[0]));
		System.out.println("CrossPromotionServer: proxy port " + port);
	}
}
