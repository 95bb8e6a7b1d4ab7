package com.cs.bd.luckydog.core.helper.config;

import android.app.Application;
import android.content.Context;

import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.crypto.AESEncryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigsTest {

	/**
	 * The saved config: init params come back whole, and the synced flag is stored encrypted with
	 * a key derived from the install salt, which a new Configs (as in a new process) derives again.
	 */
	@Test
	public void savedConfigSurvivesRestart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CtrlConfig ctrl = Configs.getInstance(app).getCtrlConfig();
		Params params = new Params().setApiKey("k").setApiSecret("s").setCid("7").setUserFrom(0)
				.setTestServer(true).setPluginPackage("p");
		ctrl.saveInitParams(params);
		assertFalse(ctrl.isOnceSynced());
		assertTrue(ctrl.setOnceSynced());

		String stored = app.getSharedPreferences("luckydog_sdk-client_sdk-configs_v1", Context.MODE_PRIVATE)
				.getString("ctrl_is_once_synced", null);
		assertNotEquals("true", stored);

		Constructor<Configs> constructor = Configs.class.getDeclaredConstructor(Context.class);
		constructor.setAccessible(true);
		CtrlConfig restarted = constructor.newInstance(app).getCtrlConfig();
		assertTrue(restarted.isOnceSynced());
		assertEquals(params.toString(), restarted.getSavedInitParams().toString());
	}

	/** In a mode with an IV, what one encryptor writes, another built with the same key reads. */
	@Test
	public void ivModeReadsAfterRestart() {
		AESEncryptor.Builder builder = new AESEncryptor.Builder().setMode(AESEncryptor.Mode.CBC).setKey(new byte[16]);
		String stored = builder.build().encryptBase64("true");
		assertEquals("true", builder.build().decryptBase64(stored));
	}
}
