/*
 * A JSON bean for the outcome of one claim, holding the requested sequence, one of the Msg
 * strings, and the raffle response. Its Gson names "msg", "resp" and "sequence" fix the JSON form.
 * from parses that form back. The Msg strings serve both as readable text and as the status values
 * that callers compare.
 */
package com.cs.bd.luckydog.core.helper.event;

import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.JSON;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CustomEventResult extends JSON.JSONBean {
	public static final String TAG = "CustomEventResult";

	/**
	 * Source retention means the annotation only drives lint checks on assigned strings and is
	 * absent at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@StringDef(value = {
			Msg.SUCCESS,
			Msg.NOT_SETUP,
			Msg.ERR_SERIALIZE,
			Msg.ERR_AIDL,
			Msg.BAD_NETWORK_OR_NO_DATA,
			Msg.SEQUENCE_NOT_EXISTS,
			Msg.RAFFLE_FAILED
	})
	public @interface Msg {
		String BAD_NETWORK_OR_NO_DATA = "Bad network or no data";
		String SEQUENCE_NOT_EXISTS = "Event for specified sequence does not exist";
		String RAFFLE_FAILED = "Raffle failed due to server error";
		String SUCCESS = "Claim successfully";
		String ERR_AIDL = "Something goes wrong while requiring data via AIDL";
		String NOT_SETUP = "LuckyDogSdk has not been setup";
		String ERR_SERIALIZE = "Unable to retrieve instance from json";
	}

	@SerializedName("msg")
	@Msg private String msg;

	@SerializedName("resp")
	private RaffleResp resp;

	@SerializedName("sequence")
	private int sequence;

	/**
	 * Returns null when the JSON cannot be turned into an instance, so callers must check.
	 */
	@Nullable
	public static CustomEventResult from(String json) {
		return JSON.from(json, CustomEventResult.class);
	}

	/**
	 * A no-argument constructor lets Gson build instances when parsing JSON.
	 */
	public CustomEventResult() {
	}

	/**
	 * Every non-SUCCESS result built by CustomEventHelper passes a null resp, and each
	 * construction is logged.
	 */
	public CustomEventResult(int sequence, @Msg String msg, RaffleResp resp) {
		this.sequence = sequence;
		this.msg = msg;
		this.resp = resp;
		LogUtils.d(TAG, "CustomEventResult: 构建自定义活动数据:", this);
	}

	public int getSequence() {
		return sequence;
	}

	@Msg
	public String getMsg() {
		return msg;
	}

	/**
	 * When the object was built by CustomEventHelper, this is null unless getMsg is SUCCESS.
	 */
	public RaffleResp getResp() {
		return resp;
	}
}
