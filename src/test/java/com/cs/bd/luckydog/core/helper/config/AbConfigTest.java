package com.cs.bd.luckydog.core.helper.config;

import com.cs.bd.ad.abtest.AbTestHttpHandler;
import com.cs.bd.luckydog.core.Params;
import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The AB answer reaches AbConfig through AbHelper and the AB module; AbProperties reads each scene's slot style from it. */
@RunWith(RobolectricTestRunner.class)
public class AbConfigTest {

	@Test
	public void readsSlotStylesOfScenes() throws Exception {
		File file = File.createTempFile("abtest", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), ("{\"status\":200,\"datas\":{\"infos\":{\"cfgs\":[{\"scene1\":0,\"scene2\":4,"
				+ "\"ad_opportunity\":3,\"style_priority\":\"2\",\"return_close\":\"2\"}]}}}").getBytes(StandardCharsets.UTF_8));
		System.setProperty(AbTestHttpHandler.PROPERTY_FILE, file.getPath());
		Host host = new Host();
		EnvHelper.getInstance().setup(host.mApp, host.mApp,
				new Params().setApiKey("k").setApiSecret(Host.SECRET).setCid("1").setTestServer(true));
		final AbConfig config = Configs.getInstance(host.mApp).getAbConfig();
		host.pumpUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return config.getProperties().getSlotStyle(2) == 4;
			}
		}, 10000);
		AbProperties properties = config.getProperties();
		assertEquals(0, properties.getSlotStyle(1));
		assertEquals(0, properties.getSlotStyle(3));
		assertEquals(3, properties.getAdOpportunity());
		assertFalse(properties.isPriorityShowInterstitialAd());
		assertTrue(properties.isReturnToDetail());
		System.clearProperty(AbTestHttpHandler.PROPERTY_FILE);
		host.stop();
	}
}
