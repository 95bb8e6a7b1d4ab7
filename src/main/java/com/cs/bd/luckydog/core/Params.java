/*
 * Holds the SDK configuration as a Gson-serializable bean. LuckyDogSdk.setup hands it to
 * EnvHelper, and prepareService forwards it to the service. The setters return this so calls can
 * be chained, and from rebuilds an instance from JSON. Each field's SerializedName equals its own
 * name, so the JSON keys stay fixed if a field is renamed.
 */
package com.cs.bd.luckydog.core;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.util.JSON;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

public class Params extends JSON.JSONBean {

	public static final String TAG = "Params";

	@SerializedName("mApiKey")
	private String mApiKey;
	@SerializedName("mApiSecret")
	private String mApiSecret;
	@SerializedName("mCid")
	private String mCid;
	@SerializedName("mChannel")
	private int mChannel;
	@SerializedName("mDataChannel")
	private String mDataChannel;
	@SerializedName("m105StatisticsProductId")
	private int m105StatisticsProductId;
	@SerializedName("mBuyChannel")
	private String mBuyChannel;
	@SerializedName("mInstallTimestamp")
	private long mInstallTimestamp;
	/**
	 * Boxed, so an unset value stays null and can be told apart from 0, unlike the primitive
	 * fields, which default to 0 or false.
	 */
	@SerializedName("mUserFrom")
	private Integer mUserFrom;
	@SerializedName("mTestServer")
	private boolean mTestServer;

	/**
	 * setup reads this first to switch LogUtils on or off before anything else is logged.
	 */
	@SerializedName("mLogEnable")
	private boolean mLogEnable;

	@SerializedName("mPluginPackage")
	private String mPluginPackage;
	@SerializedName("mPluginVersion")
	private int mPluginVersion;
	@SerializedName("mIsBubbleDragon")
	private boolean mIsBubbleDragon;
	@SerializedName("mHelpInit")
	private boolean mHelpInit;

	@Nullable
	public static Params from(@Nullable String json) {
		Params ret = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				ret = JSON.from(json, Params.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				LogUtils.d(TAG, "from: ", e);
			}
		}
		return ret;
	}

	public String getApiKey() {
		return mApiKey;
	}

	/**
	 * A null or empty key throws IllegalStateException instead of being stored, so a chained build
	 * stops at this setter; setApiSecret keeps the same rule.
	 */
	public Params setApiKey(String apiKey) {
		if (!TextUtils.isEmpty(apiKey)) {
			mApiKey = apiKey;
			return this;
		}
		throw new IllegalStateException("ApiKey 不能为空");
	}

	public String getApiSecret() {
		return mApiSecret;
	}

	public Params setApiSecret(String apiSecret) {
		if (!TextUtils.isEmpty(apiSecret)) {
			mApiSecret = apiSecret;
			return this;
		}
		throw new IllegalStateException("ApiSecret 不能为空");
	}

	public String getCid() {
		return mCid;
	}

	/**
	 * Unlike the api key and secret, the remaining setters store any value without checks, null
	 * included.
	 */
	public Params setCid(String cid) {
		mCid = cid;
		return this;
	}

	public int getChannel() {
		return mChannel;
	}

	public Params setChannel(int channel) {
		mChannel = channel;
		return this;
	}

	public String getDataChannel() {
		return mDataChannel;
	}

	public Params setDataChannel(String dataChannel) {
		mDataChannel = dataChannel;
		return this;
	}

	public int get105StatisticsProductId() {
		return m105StatisticsProductId;
	}

	public Params set105StatisticsProductId(int m105StatisticsProductId) {
		this.m105StatisticsProductId = m105StatisticsProductId;
		return this;
	}

	public String getBuyChannel() {
		return mBuyChannel;
	}

	public Params setBuyChannel(String buyChannel) {
		mBuyChannel = buyChannel;
		return this;
	}

	public long getInstallTimestamp() {
		return mInstallTimestamp;
	}

	public Params setInstallTimestamp(long installTimestamp) {
		mInstallTimestamp = installTimestamp;
		return this;
	}

	public Integer getUserFrom() {
		return mUserFrom;
	}

	public Params setUserFrom(Integer from) {
		mUserFrom = from;
		return this;
	}

	public boolean isTestServer() {
		return mTestServer;
	}

	public Params setTestServer(boolean testServer) {
		mTestServer = testServer;
		return this;
	}

	public boolean isLogEnable() {
		return mLogEnable;
	}

	public Params setLogEnable(boolean logEnable) {
		mLogEnable = logEnable;
		return this;
	}

	public String getPluginPackage() {
		return mPluginPackage;
	}

	public Params setPluginPackage(String pluginPackage) {
		mPluginPackage = pluginPackage;
		return this;
	}

	public int getPluginVersion() {
		return mPluginVersion;
	}

	public Params setPluginVersion(int pluginVersion) {
		mPluginVersion = pluginVersion;
		return this;
	}

	public boolean isBubbleDragon() {
		return mIsBubbleDragon;
	}

	public Params setIsBubbleDragon(boolean isBubbleDragon) {
		mIsBubbleDragon = isBubbleDragon;
		return this;
	}

	public boolean isHelpInit() {
		return mHelpInit;
	}

	public Params setHelpInit(boolean helpInit) {
		mHelpInit = helpInit;
		return this;
	}

}
