/*
 * Drives each failure path through a real adapter and checks that the host sees exactly one
 * notifyMMUAdRequestAdFail and nothing else. Bad keys and a missing activity are set on the host,
 * no network on the shadowed ConnectivityManager. Bad answers and missing pictures come from
 * rewriting the served stub files, and the show cases call startShowAd out of order.
 */
package com.weltaria.adsapi;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alimama.config.custom.MMUCustomAdapter;
import com.weltaria.ads.afp.custom.ApiBannerCustomAdapter2;
import com.weltaria.ads.afp.custom.ApiInterstitialCustomAdapter;
import com.weltaria.ads.afp.custom.MAApiInterstitialCustomAdapter;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every failure reaches the host as notifyMMUAdRequestAdFail, and nothing else.
 */
public class AdapterFailureTest extends AdTestBase {

	/**
	 * Clearing first makes the equality check cover only this call's notifications.
	 */
	private void assertFails(Class<? extends MMUCustomAdapter> type, String key) throws Exception {
		notifications.clear();
		adapter(type, key).startRequestAd();
		waitFor("notifyMMUAdRequestAdFail");
		assertEquals(Collections.singletonList("notifyMMUAdRequestAdFail"), notifications);
	}

	@Test
	public void noActivityOrABadKeyFailsAtOnce() throws Exception {
		List<Class<? extends MMUCustomAdapter>> types = Arrays.asList(
				ApiBannerCustomAdapter2.class, ApiInterstitialCustomAdapter.class);
		for (Class<? extends MMUCustomAdapter> type : types) {
			// "notjson" is no JSON, and the second key lacks PLACEMENTID.
			assertFails(type, "notjson");
			assertFails(type, "{\"APPID\":\"app-1\"}");
		}
		// The host's getActivity now returns null for the rest of this test.
		activity = null;
		for (Class<? extends MMUCustomAdapter> type : types) {
			assertFails(type, KEY);
		}
		// None of these cases may reach the server; the prefix counts ad requests and anything
		// else under /AdsApiServer.
		assertEquals(0, requests("/AdsApiServer"));
	}

	@Test
	public void noNetworkFails() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's shadow now reports no active network.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFails(ApiBannerCustomAdapter2.class, KEY);
		assertFails(ApiInterstitialCustomAdapter.class, KEY);
	}

	@Test
	public void anAnswerOfTheOtherTypeOrNotSuccessOrNotJsonFails() throws Exception {
		// 1.json is the banner's answer and 2.json the interstitial's; swapping the type gives
		// each adapter an answer of the other kind.
		rewrite("2.json", "\"itst\"", "\"ban\"");
		assertFails(ApiInterstitialCustomAdapter.class, KEY);
		rewrite("1.json", "\"ban\"", "\"itst\"");
		assertFails(ApiBannerCustomAdapter2.class, KEY);
		rewrite("1.json", "\"success\"", "\"fail\"");
		assertFails(ApiBannerCustomAdapter2.class, KEY);
		// Removing every "{" leaves text Gson cannot parse; the edits stack, since the folder
		// lasts the whole test.
		rewrite("1.json", "{", "");
		assertFails(ApiBannerCustomAdapter2.class, KEY);
	}

	@Test
	public void aPictureThatCannotLoadFails() throws Exception {
		// The answer stays valid, but its picture url now names another file, so the picture load
		// fails.
		rewrite("2.json", "/interstitial.png", "/missing.png");
		assertFails(ApiInterstitialCustomAdapter.class, KEY);
		rewrite("1.json", "/banner.png", "/missing.png");
		assertFails(ApiBannerCustomAdapter2.class, KEY);
	}

	@Test
	public void showBeforeARequestOrOnAFinishingActivityFails() throws Exception {
		MAApiInterstitialCustomAdapter adapter = adapter(MAApiInterstitialCustomAdapter.class, KEY);
		// No request yet, so the show fails at once and synchronously, which is why no wait comes
		// before the assertion.
		adapter.startShowAd();
		assertEquals(Collections.singletonList("notifyMMUAdRequestAdFail"), notifications);

		adapter.startRequestAd();
		waitFor("notifyMMUAdRequestAdSuccess");
		// Notifications were not cleared, so the list still holds the first failure and then the
		// success before this show's failure.
		activity.finish();
		adapter.startShowAd();
		assertEquals(Arrays.asList("notifyMMUAdRequestAdFail", "notifyMMUAdRequestAdSuccess",
				"notifyMMUAdRequestAdFail"), notifications);
	}
}
