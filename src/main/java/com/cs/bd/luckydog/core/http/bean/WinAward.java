package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.db.earn.Slot;
import com.cs.bd.luckydog.core.util.JSON;
import com.google.gson.annotations.SerializedName;

/**
 * An award drawn by the server for one event of a raffle; lottery_id is that event's id.
 */
public class WinAward extends AbsAwardBean {
	@SerializedName("lottery_id")
	private Integer lottery_id;

	@Nullable
	public static WinAward from(String json) {
		return JSON.from(json, WinAward.class);
	}

	public Integer getLottery_id() {
		return lottery_id;
	}

	public int getType() {
		return getValType();
	}

	public String getContent() {
		return getVal();
	}

	/**
	 * The slot picture for this award, or null when the slot cannot show it.
	 */
	@Nullable
	public Slot pickSlot() {
		return Slot.pick(this);
	}

	public boolean isSupportSlot() {
		return pickSlot() != null;
	}
}
