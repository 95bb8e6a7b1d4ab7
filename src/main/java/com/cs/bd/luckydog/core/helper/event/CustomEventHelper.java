/*
 * Keeps one process-wide instance that loads the event list and, for a sequence number, claims the
 * matching event through a raffle request. Events come from a CacheableTask wrapping EventsAction,
 * whose cache predicate accepts a result only when it holds at least one custom event. launchSync
 * runs that task on the calling thread, and launch goes through the TaskRequester callback. Both
 * end in map, which looks up the sequence and runs the raffle request synchronously on whatever
 * thread calls it. A raffle error with code 10001 clears the cached events, so the next claim
 * fetches them again.
 */
package com.cs.bd.luckydog.core.helper.event;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.http.api.ApiException;
import com.cs.bd.luckydog.core.http.api.EventsAction;
import com.cs.bd.luckydog.core.http.api.RaffleAction;
import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.Events;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.ResultCallback;
import com.cs.bd.luckydog.core.util.SimpleCallback;
import com.cs.bd.luckydog.core.util.task.BaseAsyncTask;
import com.cs.bd.luckydog.core.util.task.CacheableTask;
import com.cs.bd.luckydog.core.util.task.TaskRequester;

public class CustomEventHelper {
	public static final String TAG = "CustomEventHelper";

	/**
	 * Volatile so that the double-checked lock in getInstance never hands another thread a
	 * reference to a half-built object.
	 */
	private static volatile CustomEventHelper instance = null;

	public static CustomEventHelper getInstance(Context context) {
		if(instance == null) {
			synchronized (CustomEventHelper.class) {
				if(instance == null) {
					// Holding the application context keeps this long-lived instance from pinning
					// whichever Activity first asked for it.
					instance = new CustomEventHelper(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private final Context context;
	private final CacheableTask<Void, Events> task;
	private final TaskRequester<Events> mRequester;

	public TaskRequester<Events> getRequester() {
		return mRequester;
	}

	/**
	 * Answers from a snapshot taken before any load starts, so when nothing is loaded yet it
	 * starts a load through getOrLoad but still returns false for this call.
	 */
	private boolean has(int sequence) {
		Events map = mRequester.get();
		if(map == null) {
			mRequester.getOrLoad(null);
		}
		return map != null
				&& map.getCustomEvents().get(sequence) != null;
	}

	/**
	 * Behaves like has: when nothing is loaded it returns null for this call, even though it
	 * starts a load.
	 */
	@Nullable
	private Event get(int sequence) {
		Events map = mRequester.get();
		if(map == null) {
			mRequester.getOrLoad(null);
		}
		return map == null
				? null
				: map.getCustomEvents().get(sequence);
	}

	/**
	 * Drops the task's cached events and passes null to the requester, so the next has, get or
	 * launch fetches the list again.
	 */
	public void clear() {
		task.clear();
		mRequester.consume(null);
	}

	private CustomEventHelper(Context context) {
		this.context = context.getApplicationContext();
		task = new EventsAction().asTask().cache(new ResultCallback<Events, Boolean>() {
			@Override
			public Boolean onCall(Events events) {
				// An empty list counts as no data, so it is never cached and a later call retries
				// the request.
				return events.getCustomEvents().size() > 0;
			}
		});
		mRequester = task
				.requester()
				.setTag(TAG)
				.build();
	}

	/**
	 * 在当前线程同步启动对应的事件领取流程（内部也会确保事件请求已完成后才进行）
	 */
	@NonNull
	public CustomEventResult launchSync(int sequence) {
		Events events = null;
		try {
			// Exceptions from loading are logged and leave events null, which map reports as
			// BAD_NETWORK_OR_NO_DATA rather than throwing.
			events = task.exec(null);
		} catch (Exception e) {
			LogUtils.e(TAG, "launchSync: ", e);
		}
		return map(sequence, events);
	}

	/**
	 * 在异步线程启动对应的事件领取流程（内部也会确保事件请求已完成后才进行）
	 */
	public void launch(final int sequence, final Callback<CustomEventResult> callback) {
		mRequester.getOrLoad(new TaskRequester.Callback<Events>() {
			@Override
			public void prepare(BaseAsyncTask<Void, Events> task) {
			}

			@Override
			public void onDone(TaskRequester<Events> requester) {
				// This may be null if the load failed; map turns that into BAD_NETWORK_OR_NO_DATA.
				Events events = requester.get();
				CustomEventResult result = map(sequence, events);
				SimpleCallback.call(callback, result);
			}
		});
	}

	/**
	 * Chooses the outcome in order: no events gives BAD_NETWORK_OR_NO_DATA, an unknown sequence
	 * gives SEQUENCE_NOT_EXISTS, a raffle that throws or returns null gives RAFFLE_FAILED, and
	 * otherwise the result is SUCCESS carrying the response. For example, asking for sequence 3
	 * when the map has no key 3 never sends a raffle request.
	 */
	private CustomEventResult map(int sequence, @Nullable Events events) {
		CustomEventResult result;
		if(events == null) {
			result = new CustomEventResult(sequence, CustomEventResult.Msg.BAD_NETWORK_OR_NO_DATA, null);
		} else {
			Event event = events.getCustomEvents().get(sequence);
			if(event == null) {
				result = new CustomEventResult(sequence, CustomEventResult.Msg.SEQUENCE_NOT_EXISTS, null);
			} else {
				RaffleResp resp = null;
				try {
					// Blocks until the raffle request for this single event id completes.
					resp = new RaffleAction(new int[]{event.getId()}).proceed();
				} catch (Exception e) {
					LogUtils.d(TAG, "launchSync: ", e);
					// Only error code 10001 invalidates the cached events; other failures keep the
					// cache.
					if(ApiException.isErr(e, 10001)) {
						clear();
					}
				}
				if(resp == null) {
					result = new CustomEventResult(sequence, CustomEventResult.Msg.RAFFLE_FAILED, null);
				} else {
					result = new CustomEventResult(sequence, CustomEventResult.Msg.SUCCESS, resp);
				}
			}
		}
		return result;
	}
}
