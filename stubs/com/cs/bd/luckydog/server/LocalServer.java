package com.cs.bd.luckydog.server;

import com.cs.bd.luckydog.core.http.signature.HmacUtil;
import com.cs.bd.luckydog.core.util.IOUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Working replacement of the SDK's server, for local runs and tests (the real one cannot be had).
 * A plain-HTTP server on the JDK's HttpServer. Runs reach it as their HTTP proxy, so it takes
 * absolute request URIs and answers whatever host they name, and it serves any path that ends in
 * the API's own path. It checks the Authorization HMAC as the client's CryptoInterceptor makes it,
 * keeps each user's balances, plays and daily counts by the device's did, and answers
 * {"code", "data", "timestamp"(ms)}.
 * Start: {@code java com.cs.bd.luckydog.server.LocalServer <port> <apiSecret>}, or in-process
 * {@code new LocalServer(secret).start(0)} and {@link #getPort()}.
 */
public class LocalServer implements HttpHandler {
	public static final String TAG = "LocalServer";

	public static final int OK = 10000;
	/** An event id that is not (or no longer) served: the client drops its cached events. */
	public static final int UNKNOWN_EVENT = 10001;
	/** Missing or wrong Authorization, sent with HTTP 401. */
	public static final int BAD_SIGNATURE = 10002;
	/** A claim of a play this user was not issued, claimed already, or past the event's daily limit. */
	public static final int PLAY_REJECTED = 10010;
	public static final int GOODS_UNAVAILABLE = 10013;
	public static final int INSUFFICIENT_BALANCE = 10016;

	static final int CASH = 4;
	static final int TOKEN = 5;
	static final int REDEEM_TOKEN = 1;
	static final int REDEEM_CASH = 2;
	static final String SLOT = "slot";
	static final String BONUS = "bonus";
	static final String LOTTERY = "lotteries";
	static final String CUSTOM = "custom_events";
	/** Jackpot of each scratch card, "type:amount", by lottery_index (the order of the client's cards). */
	private static final String[] JACKPOTS = {"4:250", "5:15000", "5:5000", "4:100", "5:100000",
			"5:50000", "4:50", "5:180000", "4:20", "4:10"};
	/** Local units per dollar of the currencies served; any other country is served in dollars. */
	private static final String RATES = "USD:1,EUR:0.92,GBP:0.79,JPY:150,CNY:7.2,INR:83,BRL:5,KRW:1350";

	private final String mSecret;
	private final Gson mGson = new Gson();
	private final Random mRandom = new Random();
	private final Map<Integer, EventDef> mEvents = new LinkedHashMap<>();
	private final List<Goods> mGoods = new ArrayList<>();
	private final Map<Long, Play> mPlays = new HashMap<>();
	private final Map<String, User> mUsers = new HashMap<>();
	private long mLastId;
	private HttpServer mServer;

	public LocalServer(String apiSecret) {
		mSecret = apiSecret;
		mEvents.put(1, new EventDef(SLOT, 1, 0, 20, TOKEN, "7777"));
		mEvents.put(2, new EventDef(BONUS, 2, 0, 100, TOKEN, "300"));
		for (int i = 0; i < JACKPOTS.length; i++) {
			String[] jackpot = JACKPOTS[i].split(":");
			EventDef lottery = new EventDef(LOTTERY, 100 + i, i + 1, 3, Integer.parseInt(jackpot[0]), jackpot[1]);
			lottery.lottery_index = i;
			mEvents.put(lottery.id, lottery);
		}
		mEvents.put(201, new EventDef(CUSTOM, 201, 1, 5, TOKEN, "500"));
		mEvents.put(202, new EventDef(CUSTOM, 202, 2, 5, CASH, "0.10"));
		mGoods.add(new Goods(1, "Cash out", REDEEM_CASH, "10.00", 0));
		mGoods.add(new Goods(2, "Gift card 5", REDEEM_TOKEN, "5", 5000));
		mGoods.add(new Goods(3, "Gift card 10", REDEEM_TOKEN, "10", 10000));
	}

	public static void main(String[] args) throws IOException {
		LocalServer server = new LocalServer(args[1]).start(Integer.parseInt(args[0]));
		System.out.println(TAG + " listening on 127.0.0.1:" + server.getPort());
	}

	/** Listens on 127.0.0.1; port 0 takes any free port. */
	public LocalServer start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this);
		mServer.start();
		return this;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The state of the user with this did ("" when the device sends none), made on first use. */
	public synchronized User user(String did) {
		User user = mUsers.get(did);
		if (user == null) {
			user = new User();
			mUsers.put(did, user);
		}
		return user;
	}

	/** Ends an event, as the real server does when its run is over: it is no longer served, and a raffle of it fails with 10001. */
	public synchronized void endEvent(int id) {
		mEvents.remove(id);
	}

	public synchronized Map<String, User> users() {
		return new HashMap<>(mUsers);
	}

	/** The goods as served, in order: a run may change them between requests. */
	public synchronized List<Goods> goods() {
		return mGoods;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		Map<String, Object> envelope = new LinkedHashMap<>();
		try {
			URI uri = exchange.getRequestURI();
			String body = new String(IOUtil.read(exchange.getRequestBody()), StandardCharsets.UTF_8);
			String sign = exchange.getRequestHeaders().getFirst("Authorization");
			String expected = sign(exchange.getRequestMethod() + "\n" + uri.getRawPath() + "\n" + uri.getRawQuery() + "\n" + body);
			if (!expected.equals(sign)) {
				status = 401;
				throw new Failure(BAD_SIGNATURE);
			}
			Map<String, String> query = query(uri.getRawQuery());
			JsonObject device = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(query.get("device")),
					StandardCharsets.UTF_8)).getAsJsonObject();
			User user = user(string(device, "did"));
			if (user.country == null) {
				user.country = string(device, "country");
			}
			String path = uri.getPath();
			Object data = serve(path.substring(Math.max(0, path.indexOf("/api/"))), query, body, user);
			if (data == null) {
				status = 404;
				throw new Failure(status);
			}
			envelope.put("code", OK);
			envelope.put("data", data);
		} catch (Failure failure) {
			envelope.put("code", failure.code);
		} catch (Exception e) {
			status = 400;
			envelope.put("code", status);
		}
		envelope.put("timestamp", System.currentTimeMillis());
		byte[] out = mGson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private Object serve(String path, Map<String, String> query, String body, User user) throws Failure {
		switch (path) {
			case "/api/v1/events":
				return events();
			case "/api/v1/lottery":
				return raffle(user, query.get("lottery_ids"));
			case "/api/v2/claim":
				Play play = mPlays.get(Long.parseLong(query.get("play_id")));
				if (play == null || play.user != user) {
					throw new Failure(PLAY_REJECTED);
				}
				settle(play);
				return map("play_id", play.id, "point", user.points, "cash", user.cash.toPlainString());
			case "/api/v2/user":
				return map("point", user.points, "cash", user.cash.toPlainString(), "currency", "$",
						"country", user.country, "nick_name", user.nickName, "email", user.email, "gender", user.gender);
			case "/api/v1/goods":
				return mGoods;
			case "/api/v1/currency":
				return currency(user.country);
			case "/api/v2/redeem":
				return redeem(user, JsonParser.parseString(body).getAsJsonObject());
			default:
				return null;
		}
	}

	private Map<String, Object> events() {
		Map<String, Object> events = new LinkedHashMap<>();
		List<EventDef> lotteries = new ArrayList<>();
		List<EventDef> customs = new ArrayList<>();
		for (EventDef event : mEvents.values()) {
			if (LOTTERY.equals(event.kind)) {
				lotteries.add(event);
			} else if (CUSTOM.equals(event.kind)) {
				customs.add(event);
			} else {
				events.put(event.kind, event);
			}
		}
		events.put(LOTTERY, lotteries);
		events.put(CUSTOM, customs);
		return events;
	}

	/**
	 * Issues a play over the given events and draws an award for each: the slot always wins one of
	 * its pictures, a scratch card wins its jackpot one time in five, the bonus always wins a small
	 * amount, a custom event its own award. A custom event has no claim, so it is settled at once.
	 */
	private Map<String, Object> raffle(User user, String ids) throws Failure {
		Play play = new Play(++mLastId, user);
		boolean custom = false;
		for (String value : ids.split(",")) {
			EventDef event = mEvents.get(Integer.parseInt(value.trim()));
			if (event == null) {
				throw new Failure(UNKNOWN_EVENT);
			}
			play.events.add(event);
			custom |= CUSTOM.equals(event.kind);
			Map<String, Object> award = draw(event);
			if (award != null) {
				play.awards.add(award);
			}
		}
		if (custom) {
			settle(play);
		}
		mPlays.put(play.id, play);
		return map("play_id", play.id, "awards", play.awards);
	}

	private Map<String, Object> draw(EventDef event) {
		int type = event.type;
		String amount = event.content;
		if (SLOT.equals(event.kind)) {
			int kind = mRandom.nextInt(4);
			type = kind == 0 ? CASH : TOKEN;
			amount = kind == 0 ? cents(1 + mRandom.nextInt(50))
					: kind == 1 ? String.valueOf(10 + mRandom.nextInt(2990))
					: kind == 2 ? "7777" : String.valueOf(3000 + mRandom.nextInt(2000));
		} else if (BONUS.equals(event.kind)) {
			boolean cash = mRandom.nextBoolean();
			type = cash ? CASH : TOKEN;
			amount = cash ? cents(1 + mRandom.nextInt(20)) : String.valueOf(10 + mRandom.nextInt(291));
		} else if (LOTTERY.equals(event.kind) && mRandom.nextInt(5) != 0) {
			return null;
		}
		return map("lottery_id", event.id, "type", type, "content", amount, "currency_symbol", "$");
	}

	/** Credits a play's awards and counts its events for today, once, within their daily limits. */
	private void settle(Play play) throws Failure {
		User user = play.user;
		for (EventDef event : play.events) {
			if (play.claimed || user.todayCount(event.id) >= event.count_limitation) {
				throw new Failure(PLAY_REJECTED);
			}
		}
		for (EventDef event : play.events) {
			user.counts.put(User.key(event.id), user.todayCount(event.id) + 1);
		}
		for (Map<String, Object> award : play.awards) {
			String amount = (String) award.get("content");
			if ((Integer) award.get("type") == CASH) {
				user.cash = user.cash.add(new BigDecimal(amount));
			} else {
				user.points += Integer.parseInt(amount);
			}
		}
		play.claimed = true;
	}

	/** Goods of redeem way 2 cost their price in cash, those of way 1 their point_price in points. */
	private Map<String, Object> redeem(User user, JsonObject params) throws Failure {
		int goodsId = params.get("goods_id").getAsInt();
		Goods goods = null;
		for (Goods item : mGoods) {
			goods = item.id == goodsId ? item : goods;
		}
		if (goods == null || goods.stock <= 0) {
			throw new Failure(GOODS_UNAVAILABLE);
		}
		if (goods.redeem_way == REDEEM_CASH) {
			BigDecimal price = new BigDecimal(goods.price);
			if (user.cash.compareTo(price) < 0) {
				throw new Failure(INSUFFICIENT_BALANCE);
			}
			user.cash = user.cash.subtract(price);
		} else {
			if (user.points < goods.point_price) {
				throw new Failure(INSUFFICIENT_BALANCE);
			}
			user.points -= goods.point_price;
		}
		goods.stock--;
		JsonObject info = params.getAsJsonObject("user_info");
		if (info != null) {
			user.nickName = string(info, "nick_name");
			user.email = string(info, "email");
			user.gender = info.has("gender") ? info.get("gender").getAsInt() : 0;
		}
		return map("order_id", ++mLastId, "goods_id", goodsId);
	}

	private static Map<String, Object> currency(String country) {
		String code;
		try {
			code = Currency.getInstance(new Locale("", country)).getCurrencyCode();
		} catch (RuntimeException e) {
			code = "USD";
		}
		int at = RATES.indexOf(code + ":");
		if (at < 0) {
			code = "USD";
			at = 0;
		}
		String rate = RATES.substring(at + 4).split(",")[0];
		return map("dollar_currency_rate", Double.parseDouble(rate),
				"scale", Currency.getInstance(code).getDefaultFractionDigits(), "local_currency", code);
	}

	private String sign(String message) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(HmacUtil.hmacSha256(mSecret, message));
	}

	private String cents(int cents) {
		return BigDecimal.valueOf(cents, 2).toPlainString();
	}

	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private static String string(JsonObject json, String key) {
		JsonElement element = json.get(key);
		return element != null && !element.isJsonNull() ? element.getAsString() : "";
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : raw.split("&")) {
			int at = pair.indexOf('=');
			if (at > 0) {
				query.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
			}
		}
		return query;
	}

	/** A user's balances (cash in dollars), details from their last redeem, and plays per event and day. */
	public static class User {
		public BigDecimal cash = BigDecimal.ZERO.setScale(2);
		public int points;
		public String country;
		public String nickName;
		public String email;
		public int gender;
		final Map<String, Integer> counts = new HashMap<>();

		static String key(int eventId) {
			return LocalDate.now() + "/" + eventId;
		}

		/** The settled plays of this event today. */
		public int todayCount(int eventId) {
			Integer count = counts.get(key(eventId));
			return count != null ? count : 0;
		}
	}

	/** Serialised as the client's Event. */
	static class EventDef {
		final transient String kind;
		final transient int type;
		final transient String content;
		final int id;
		final int sequence;
		final int count_limitation;
		Integer lottery_index;
		final List<Map<String, Object>> awards = new ArrayList<>();

		EventDef(String kind, int id, int sequence, int limit, int type, String content) {
			this.kind = kind;
			this.id = id;
			this.sequence = sequence;
			count_limitation = limit;
			this.type = type;
			this.content = content;
			awards.add(map("type", type, "content", content, "currency_symbol", "$"));
		}
	}

	/** Serialised as the client's Goods; stock falls with each redeem. */
	public static class Goods {
		public final int id;
		public final String name;
		public final String description;
		public int stock = 100;
		public final int point_price;
		public String price;
		public final String currency_symbol = "$";
		public final int redeem_way;

		Goods(int id, String name, int redeemWay, String price, int pointPrice) {
			this.id = id;
			this.name = name;
			description = name + (redeemWay == REDEEM_CASH ? ", paid from cash" : ", paid with points");
			redeem_way = redeemWay;
			this.price = price;
			point_price = pointPrice;
		}
	}

	static class Play {
		final long id;
		final User user;
		final List<EventDef> events = new ArrayList<>();
		final List<Map<String, Object>> awards = new ArrayList<>();
		boolean claimed;

		Play(long id, User user) {
			this.id = id;
			this.user = user;
		}
	}

	static class Failure extends Exception {
		final int code;

		Failure(int code) {
			this.code = code;
		}
	}
}
