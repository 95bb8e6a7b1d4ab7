/*
 * Describes whether a slot entrance may be shown for a scene: the scene, a SlotViewStrategies
 * index, a Msg reason string and, when present, a RaffleResp. The service returns it as JSON, and
 * LuckyDogSdk rebuilds it with from, or builds a DISABLE instance locally when that fails.
 */
package com.cs.bd.luckydog.core;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.activity.slot.strategy.SlotViewStrategies;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.JSON;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SlotPossibility extends JSON.JSONBean {

	public static final String TAG = "SlotPossibility";

	/**
	 * Set only through the package-private setBean, so neither public constructor sets it.
	 */
	@SerializedName("mBean")
	private RaffleResp mBean;
	@SerializedName("mScene")
	private int mScene;
	/**
	 * Holds strategy.getAbStyle(), which isAvailable maps back to a strategy through
	 * SlotViewStrategies.getSlotStrategy.
	 */
	@SerializedName("mStrategyIdx")
	private int mStrategyIdx;
	@SerializedName("mMsg")
	private String mMsg;

	SlotPossibility setBean(RaffleResp bean) {
		mBean = bean;
		return this;
	}

	public RaffleResp getBean() {
		return mBean;
	}

	public int getScene() {
		return mScene;
	}

	public int getStrategyIdx() {
		return mStrategyIdx;
	}

	public String getMsg() {
		return mMsg;
	}

	public SlotPossibility() {}

	/**
	 * LuckyDogSdk builds its DISABLE fallbacks with this constructor; mBean stays null, so such
	 * instances are never available.
	 */
	public SlotPossibility(int scene, SlotViewStrategies strategy, String msg) {
		mScene = scene;
		mStrategyIdx = strategy.getAbStyle();
		mMsg = msg;
		LogUtils.d(TAG, "SlotPossibility: 构建Entrance:", this);
	}

	/**
	 * Needs all three: the strategy for the stored index reports available, a bean exists, and the
	 * bean supports the result. An instance without a bean is unavailable whatever its strategy.
	 */
	public boolean isAvailable() {
		return SlotViewStrategies.getSlotStrategy(mStrategyIdx).isAvailable()
				&& mBean != null
				&& mBean.isSupport();
	}

	public boolean isRunOutTodaySlotCount() {
		return false;
	}

	@Nullable
	public static SlotPossibility from(String json) {
		SlotPossibility ret = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				ret = JSON.from(json, SlotPossibility.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				LogUtils.d(TAG, "from: ", e);
			}
		}
		return ret;
	}

	/**
	 * Source-retention annotation that serves only as a holder of reason strings; LuckyDogSdk
	 * stores these in mMsg through the constructor.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Msg {
		String ERR_AIDL = "Something goes wrong while requiring data via AIDL";
		String ERR_SERIALIZE = "Unable to retrieve instance from json";
		String NOT_SETUP = "LuckyDogSdk has not been setup";
		String ERR_UNKNOWN = "Something goes wrong";
		String ALL_GREEN = "This entrance is good to go";
		String AD_REQUIRED = "Slot style require ad but there is no one cached";
		String SLOT_REQUEST_NOT_SUCCESSFULLY = "Slot net request is not successfully for now";
		String AB_FORBIDDEN = "Ab not received or has forbidden this entrance";
		String SERVER_TIME_REQUIRED = "Server time has not been proceed";
		String SLOT_RAFFLE_RESULT_NOT_SUPPORTED = "Received unsupported slot raffle result";
		String SLOT_COUNT_OUT = "Reached the limitation of slot today";
	}

}
