/*
 * One TaskRequester wraps a Task whose exec blocks on mGate, throws while mFail is set and numbers
 * each success with mRuns. The test drives it from the main thread and collects onDone results in
 * mDone, idling the main looper through await until the expected count arrives.
 */
package com.cs.bd.luckydog.core.util.task;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskRequesterTest {

	private final AtomicInteger mRuns = new AtomicInteger();
	private final List<String> mDone = new ArrayList<>();
	/**
	 * Volatile because exec reads both fields on the task's thread; a zero-count latch lets exec
	 * pass at once.
	 */
	private volatile CountDownLatch mGate = new CountDownLatch(0);
	private volatile boolean mFail;

	/**
	 * One load serves every caller that asks while it runs; the result stays cached until consumed; a failure caches
	 * nothing; a consume during a load tells the waiting callers.
	 */
	@Test
	public void cachesOneLoad() throws Exception {
		TaskRequester<String> requester = new Task<Void, String>() {
			@Override
			public String exec(Void v) throws Exception {
				mGate.await();
				if (mFail) {
					throw new Exception("down");
				}
				return "r" + mRuns.incrementAndGet();
			}
		}.requester().setTag("Test").build();

		mGate = new CountDownLatch(1);
		requester.getOrLoad(callback("a"));
		// The gate is still closed, so "b" arrives while "a"'s load is running.
		requester.getOrLoad(callback("b"));
		assertTrue(requester.isLoading());
		mGate.countDown();
		await(2);
		// Both callers get r1 from a single run.
		assertEquals("[a:r1, b:r1]", mDone.toString());

		requester.getOrLoad(callback("c"));
		// The cached result is handed over at once, with no await.
		assertEquals("c:r1", mDone.get(2));
		// A value other than the cached one is not consumed; the matching one is, leaving get()
		// null.
		assertFalse(requester.consume("r0"));
		assertTrue(requester.consume("r1"));
		assertNull(requester.get());

		mFail = true;
		requester.getOrLoad(callback("d"));
		await(4);
		// The failed run reports null, and mRuns stays at 1 because exec throws before
		// incrementing.
		assertEquals("d:null", mDone.get(3));
		mFail = false;
		requester.getOrLoad(callback("e"));
		await(5);
		assertEquals("e:r2", mDone.get(4));
		// Runs so far: r1 and r2.
		assertEquals(2, mRuns.get());

		// Consumed while loading: the waiting caller is told at once, with nothing loaded.
		requester.consume(null);
		mGate = new CountDownLatch(1);
		requester.getOrLoad(callback("f"));
		// Consuming during the blocked load calls "f" back with null at once, without running the
		// looper.
		requester.consume(null);
		assertEquals("f:null", mDone.get(5));
		// Opens the gate so the blocked exec can finish.
		mGate.countDown();
	}

	private TaskRequester.Callback<String> callback(final String name) {
		return new TaskRequester.Callback<String>() {
			@Override
			public void prepare(BaseAsyncTask<Void, String> task) {
			}

			@Override
			public void onDone(TaskRequester<String> requester) {
				mDone.add(name + ":" + requester.get());
			}
		};
	}

	private void await(int done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// Polls for up to five seconds, idling the main looper because onDone is delivered there.
		while (mDone.size() < done && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}
}
