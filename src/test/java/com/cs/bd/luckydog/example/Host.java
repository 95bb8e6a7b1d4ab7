package com.cs.bd.luckydog.example;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.cs.bd.luckydog.core.service.LuckyDogService;
import com.cs.bd.luckydog.server.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host app's side under Robolectric: it starts the replacement server and does what Android
 * does for an app: runs each startService intent on LuckyDogService, hands the service's binder to
 * the binding, and builds each started activity from its intent.
 */
public class Host {

	public static final String SECRET = "example-secret";

	public final Application mApp = RuntimeEnvironment.getApplication();
	public final ShadowApplication mShadow = shadowOf(mApp);
	public final LocalServer mServer;
	public final LuckyDogService mService;
	/** Every activity the SDK started, built from its intent, newest last. */
	public final List<Activity> mActivities = new ArrayList<>();

	public Host() throws Exception {
		// Frames run only as the main looper's clock advances: some screens animate without end.
		ShadowChoreographer.setPaused(true);
		mServer = new LocalServer(SECRET).start(0);
		// OkHttp sends every plain-HTTP request through this proxy to the local replacement server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
		mService = Robolectric.buildService(LuckyDogService.class).create().get();
		mShadow.setComponentNameAndServiceForBindService(
				new ComponentName(mApp, LuckyDogService.class), mService.onBind(new Intent(mApp, LuckyDogService.class)));
	}

	/**
	 * Runs the OS's part, with the main looper's clock advancing in 100 ms steps, until the
	 * condition holds, or fails after the timeout.
	 */
	public void pumpUntil(Callable<Boolean> done, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			Intent intent;
			while ((intent = mShadow.getNextStartedService()) != null) {
				mService.onStartCommand(intent, 0, 1);
			}
			while ((intent = mShadow.getNextStartedActivity()) != null) {
				Class<? extends Activity> clz = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				mActivities.add(Robolectric.buildActivity(clz, intent).setup().get());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the OS's part for the given time. */
	public void pump(long ms) throws Exception {
		final long end = System.currentTimeMillis() + ms;
		pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		}, ms + 1000);
	}

	public void stop() {
		mServer.stop();
	}
}
