package com.cs.bd.luckydog.core.http.bean;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.db.earn.Lottery;
import com.cs.bd.luckydog.core.util.DataUtil;
import com.cs.bd.luckydog.core.util.JSON;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One event of the server: the slot, a scratch-card lottery, the bonus or a custom event. Its id
 * is what a raffle asks for, count_limitation the plays allowed a day, and lottery_index the
 * scratch card it shows.
 */
public class Event extends AbsBean {
	@SerializedName("id")
	private int id;

	@SerializedName("sequence")
	private int sequence;

	@SerializedName("count_limitation")
	private int count_limitation;

	@SerializedName("lottery_index")
	private int lottery_index;

	@SerializedName("awards")
	private List<EventAward> awards;

	@Nullable
	public static Event from(String json) {
		return JSON.from(json, Event.class);
	}

	public int getId() {
		return id;
	}

	public int getSequence() {
		return sequence;
	}

	public int getCountLimitation() {
		return count_limitation;
	}

	@Nullable
	public Lottery pickLottery() {
		return Lottery.pick(lottery_index);
	}

	public boolean isSupportLottery() {
		return pickLottery() != null;
	}

	@Nullable
	public EventAward getFirstAward() {
		return DataUtil.getFirst(awards);
	}
}
