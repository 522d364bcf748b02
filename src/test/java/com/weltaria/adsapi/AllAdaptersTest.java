/*
 * Loads every adapter class in turn against the stub server. Each must report success and nothing
 * else, and must send its own AdapterID and the request type for its kind.
 */
package com.weltaria.adsapi;

import android.net.Uri;


import com.alimama.config.custom.MMUCustomAdapter;

import org.junit.Test;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class AllAdaptersTest extends AdTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void everyAdapterSendsItsOwnAdapterIdAndLoads() throws Exception {
		Map<String, String> adapterIds = new LinkedHashMap<>();
		adapterIds.put("MAApiBannerCustomAdapter", "4");
		adapterIds.put("MAApiInterstitialCustomAdapter", "4");
		adapterIds.put("ApiInterstitialCustomAdapter", "5");
		// Numbered classes map to i + 4: ApiBannerCustomAdapter2 and ApiInterstitialCustomAdapter2
		// both send 6, and number 8 sends 12.
		for (int i = 2; i <= 8; i++) {
			adapterIds.put("ApiBannerCustomAdapter" + i, Integer.toString(i + 4));
			adapterIds.put("ApiInterstitialCustomAdapter" + i, Integer.toString(i + 4));
		}
		for (Map.Entry<String, String> entry : adapterIds.entrySet()) {
			notifications.clear();
			adapter((Class<? extends MMUCustomAdapter>) Class.forName(
					"com.weltaria.ads.afp.custom." + entry.getKey()), KEY).startRequestAd();
			waitFor("notifyMMUAdRequestAdSuccess");
			assertEquals(entry.getKey(), Collections.singletonList("notifyMMUAdRequestAdSuccess"), notifications);
			// Names with Banner expect rqtype 1, every other name 2.
			String rqtype = entry.getKey().contains("Banner") ? "1" : "2";
			Uri request = lastAdRequest();
			// The class name is the assertion message, so a failure names the adapter.
			assertEquals(entry.getKey(), entry.getValue(), request.getQueryParameter("AdapterID"));
			assertEquals(entry.getKey(), rqtype, request.getQueryParameter("rqtype"));
		}
	}
}
