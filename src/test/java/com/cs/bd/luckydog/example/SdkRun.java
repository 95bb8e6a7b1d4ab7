package com.cs.bd.luckydog.example;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.ad.abtest.AbTestHttpHandler;
import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.server.LocalServer;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The tests' host: the example's Host with this process's SDK, and the waits that a user's play on
 * the SDK's screens needs.
 */
public class SdkRun {

	public final Host mHost = new Host();
	public final LuckyDogSdk mSdk = LuckyDogSdk.getInstance(mHost.mApp);

	public SdkRun() throws Exception {
	}

	/** Sets the SDK up as the host app does. */
	public SdkRun(Params params) throws Exception {
		mSdk.setup(params);
	}

	/** Params for the local replacement server. */
	public static Params params() {
		return new Params().setApiKey("k").setApiSecret(Host.SECRET).setCid("1").setTestServer(true);
	}

	/** Has the AB-test stand-in answer with the given config, a JSON object. */
	public static void abConfig(String cfg) throws Exception {
		File file = File.createTempFile("abtest", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), ("{\"status\":200,\"datas\":{\"infos\":{\"cfgs\":[" + cfg + "]}}}").getBytes(StandardCharsets.UTF_8));
		System.setProperty(AbTestHttpHandler.PROPERTY_FILE, file.getPath());
	}

	/** Runs the OS's part, with the main looper's clock running, until the condition holds. */
	public void until(Callable<Boolean> done) throws Exception {
		mHost.pumpUntil(done, 60000);
	}

	/** Waits until the SDK is ready and the server knows the device's user, and returns that user. */
	public LocalServer.User ready() throws Exception {
		until(() -> mSdk.isReady() && !mHost.mServer.users().isEmpty());
		return user();
	}

	/** The device's user as the server keeps it. */
	public LocalServer.User user() {
		return mHost.mServer.users().values().iterator().next();
	}

	/** Waits until the SDK has started the count-th activity, and returns it. */
	public Activity activity(int count) throws Exception {
		until(() -> mHost.mActivities.size() >= count);
		return mHost.mActivities.get(count - 1);
	}

	/** Waits for the newest dialog, other than previous, to show with a shown view of the given id. */
	public Dialog dialog(Dialog previous, int id) throws Exception {
		until(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog != previous && dialog.isShowing()
					&& dialog.findViewById(id) != null && dialog.findViewById(id).isShown();
		});
		return ShadowDialog.getLatestDialog();
	}

	public Dialog dialog(int id) throws Exception {
		return dialog(null, id);
	}

	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
