package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The events the server offers now, by kind.
 */
public class Events extends AbsBean {
	@SerializedName("slot")
	private Event slot;

	@SerializedName("lotteries")
	private List<Event> lotteries;

	@SerializedName("bonus")
	private Event bonus;

	@SerializedName("custom_events")
	private List<Event> custom_events;

	/**
	 * Each event keeps the server time too, since callers read it from the event alone.
	 */
	@Override
	public void setTimestamp(long timestamp) {
		super.setTimestamp(timestamp);
		injectTimestamp(Arrays.asList(slot, bonus), timestamp);
		injectTimestamp(lotteries, timestamp);
		injectTimestamp(custom_events, timestamp);
	}

	@Nullable
	public Event getSlot() {
		return slot;
	}

	@NonNull
	public List<Event> getLotteries() {
		return lotteries != null ? lotteries : Collections.<Event>emptyList();
	}

	@Nullable
	public Event getBonus() {
		return bonus;
	}

	/**
	 * The custom events keyed by their sequence.
	 */
	@NonNull
	public Map<Integer, Event> getCustomEvents() {
		Map<Integer, Event> map = new HashMap<>();
		if (custom_events != null) {
			for (Event event : custom_events) {
				map.put(event.getSequence(), event);
			}
		}
		return map;
	}
}
