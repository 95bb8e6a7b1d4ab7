package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.JSON;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * A play the server issued and the awards it drew. The events or event ids it was drawn for are
 * set by the client and travel with it, since the claim records them.
 */
public class RaffleResp extends AbsBean {
	@SerializedName("play_id")
	private long play_id;

	@SerializedName("awards")
	private List<WinAward> awards;

	@SerializedName("events")
	private List<Event> events;

	@SerializedName("event_ids")
	private int[] event_ids;

	@Nullable
	public static RaffleResp from(String json) {
		return JSON.from(json, RaffleResp.class);
	}

	public long getPlayId() {
		return play_id;
	}

	public List<WinAward> getAwards() {
		return awards;
	}

	public List<Event> getEvents() {
		return events;
	}

	public void setEvents(Event[] events) {
		this.events = Arrays.asList(events);
	}

	public int[] getEventIds() {
		return event_ids;
	}

	public void setEventIds(int[] eventIds) {
		event_ids = eventIds;
	}

	/**
	 * True when there are awards and each is cash or tokens with a numeric amount.
	 */
	public boolean isSupport() {
		if (DataUtil.isEmpty(awards)) {
			return false;
		}
		for (WinAward award : awards) {
			if (award == null
					|| (award.getValType() != AbsAwardBean.TYPE_CASH && award.getValType() != AbsAwardBean.TYPE_TOKEN)
					|| !isNumber(award.getVal())) {
				return false;
			}
		}
		return true;
	}

	private static boolean isNumber(String val) {
		try {
			new BigDecimal(val);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Nullable
	public Event getFirstEvent() {
		return DataUtil.getFirst(events);
	}

	@Nullable
	public WinAward getFirstAward() {
		return DataUtil.getFirst(awards);
	}

	/**
	 * The award drawn for the event with this id, or null when it won nothing.
	 */
	@Nullable
	public WinAward getAward(int eventId) {
		if (awards != null) {
			for (WinAward award : awards) {
				if (award != null && award.getLottery_id() != null && award.getLottery_id() == eventId) {
					return award;
				}
			}
		}
		return null;
	}
}
