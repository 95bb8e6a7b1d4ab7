/*
 * Writes an AB answer with SdkRun.abConfig before the Host and setup exist. The setup's fetch then
 * picks up that answer. The test waits for the properties to carry it and checks each field read
 * from it.
 */
package com.cs.bd.luckydog.core.helper.config;

import com.cs.bd.luckydog.core.lib.EnvHelper;
import com.cs.bd.luckydog.example.Host;
import com.cs.bd.luckydog.example.SdkRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The AB answer reaches AbConfig through AbHelper and the AB module; AbProperties reads each scene's slot style from it. */
@RunWith(RobolectricTestRunner.class)
public class AbConfigTest {

	@Test
	public void readsSlotStylesOfScenes() throws Exception {
		// style_priority and return_close are JSON strings, and scene3 is absent.
		SdkRun.abConfig("{\"scene1\":0,\"scene2\":4,\"ad_opportunity\":3,\"style_priority\":\"2\",\"return_close\":\"2\"}");
		Host host = new Host();
		EnvHelper.getInstance().setup(host.mApp, host.mApp, SdkRun.params());
		final AbConfig config = Configs.getInstance(host.mApp).getAbConfig();
		// Waits until scene 2 reads 4, the answer's value, before checking the rest.
		host.pumpUntil(() -> config.getProperties().getSlotStyle(2) == 4, 10000);
		AbProperties properties = config.getProperties();
		assertEquals(0, properties.getSlotStyle(1));
		// Scene 3, missing from the answer, reads 0.
		assertEquals(0, properties.getSlotStyle(3));
		assertEquals(3, properties.getAdOpportunity());
		// style_priority "2" gives false, while return_close "2" gives true.
		assertFalse(properties.isPriorityShowInterstitialAd());
		assertTrue(properties.isReturnToDetail());
		host.stop();
	}
}
