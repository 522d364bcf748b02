/*
 * Drives ApiInterstitialCustomAdapter against the test server and checks the host notifications it
 * raises, collected by name in notifications. A request fetches an ad but shows nothing. Showing
 * puts a DBTIViewUI over the activity content and reports the show to the tracking path. Clicking
 * the picture tracks the click and opens the landing page, and the Close button tracks the close
 * and removes the screen. Later tests check that closing leaves the next request to fetch a new
 * ad, that an ad with no tracking or click action still works, and that a show called before the
 * picture arrives is held until it does.
 */
package com.weltaria.adsapi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.weltaria.ads.afp.custom.ApiInterstitialCustomAdapter;
import com.weltaria.ads.afp.custom.ApiInterstitialCustomAdapter2;
import com.weltaria.adsapi.data.DBTWebAct;
import com.weltaria.adsapi.interfaces.DBTIViewUI;
import com.weltaria.adsapi.interfaces.DBTListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InterstitialTest extends AdTestBase {

	/**
	 * The show must wait for the request's success notification, because there is nothing to show
	 * before that. The adapter is returned so a test can request again.
	 */
	private ApiInterstitialCustomAdapter requestAndShow() throws Exception {
		ApiInterstitialCustomAdapter adapter = adapter(ApiInterstitialCustomAdapter.class, KEY);
		adapter.startRequestAd();
		waitFor("notifyMMUAdRequestAdSuccess");
		adapter.startShowAd();
		waitFor("notifyMMUAdShowSuccess");
		return adapter;
	}

	/**
	 * Takes the first shown screen, so it throws when no screen is on the activity.
	 */
	private DBTIViewUI screen() {
		return find(content(), DBTIViewUI.class).get(0);
	}

	@Test
	public void requestAsksForAnInterstitial() throws Exception {
		adapter(ApiInterstitialCustomAdapter.class, KEY).startRequestAd();
		waitFor("notifyMMUAdRequestAdSuccess");
		Uri request = lastAdRequest();
		// rqtype 2 is the interstitial kind that the test server answers from 2.json.
		assertEquals("2", request.getQueryParameter("rqtype"));
		assertEquals("5", request.getQueryParameter("AdapterID"));
		// A successful request alone must not put any screen on the activity.
		assertTrue(find(content(), DBTIViewUI.class).isEmpty());
	}

	@Test
	public void showPutsTheScreenOverTheActivityAndTracksIt() throws Exception {
		requestAndShow();
		waitForRequests("/track/show?ad=interstitial", 1);
		List<ImageView> images = find(screen(), ImageView.class);
		// Tells the two images apart by the intrinsic widths of the served pictures: the first is
		// the ad, the second is the close icon.
		assertEquals(300, images.get(0).getDrawable().getIntrinsicWidth());
		assertEquals(24, images.get(1).getDrawable().getIntrinsicWidth());
		assertEquals("Close", find(screen(), Button.class).get(0).getText().toString());
	}

	@Test
	public void clickTracksOpensTheLandingPageAndTellsTheHost() throws Exception {
		requestAndShow();
		// Clicks the first ImageView, the ad picture, rather than the close icon.
		find(screen(), ImageView.class).get(0).performClick();
		waitForRequests("/track/click?ad=interstitial", 1);
		assertTrue(notifications.contains("notifyMMUAdClicked"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DBTWebAct.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void closeTracksRemovesTheScreenAndANewRequestFetchesAFreshAd() throws Exception {
		ApiInterstitialCustomAdapter adapter = requestAndShow();
		find(screen(), Button.class).get(0).performClick();
		waitForRequests("/track/close?ad=interstitial", 1);
		assertTrue(notifications.contains("notifyMMUAdCloseed"));
		assertTrue(find(content(), DBTIViewUI.class).isEmpty());

		// Cleared so the wait below cannot be met by the first request's success notification.
		notifications.clear();
		adapter.startRequestAd();
		waitFor("notifyMMUAdRequestAdSuccess");
		// A second call to api.do shows the closed ad was not reused from a cache.
		assertEquals(2, requests("/AdsApiServer/api.do"));
	}

	@Test
	public void anAdWithoutTrackingOrClickActionStillShowsClicksAndCloses() throws Exception {
		// Renaming the keys leaves the ad JSON with no tracking and no urlAction field.
		rewrite("2.json", "\"tracking\"", "\"notracking\"");
		rewrite("2.json", "\"urlAction\"", "\"nourlAction\"");
		requestAndShow();
		find(screen(), ImageView.class).get(0).performClick();
		assertTrue(notifications.contains("notifyMMUAdClicked"));
		// With no click action there is no landing page to start.
		assertNull(shadowOf(activity).getNextStartedActivity());
		find(screen(), Button.class).get(0).performClick();
		assertTrue(notifications.contains("notifyMMUAdCloseed"));
		assertTrue(find(content(), DBTIViewUI.class).isEmpty());
		// Zero means no path starting with /track was ever requested.
		assertEquals(0, requests("/track"));
	}

	@Test
	public void showBeforeThePictureArrivesShowsThatAdOnceItDoes() throws Exception {
		ApiInterstitialCustomAdapter adapter = adapter(ApiInterstitialCustomAdapter.class, KEY);
		adapter.startRequestAd();
		// Show is called before the request has finished, so the adapter has to hold it until the
		// picture arrives.
		adapter.startShowAd();
		// A second adapter requesting at the same time must not add a second screen or a second
		// show.
		adapter(ApiInterstitialCustomAdapter2.class, KEY).startRequestAd();
		waitUntil(() -> Collections.frequency(notifications, "notifyMMUAdRequestAdSuccess") == 2);
		waitForRequests("/track/show?ad=interstitial", 1);
		assertEquals(1, find(content(), DBTIViewUI.class).size());
		// Exactly one show success proves the held show ran once, not once per loaded ad.
		assertEquals(1, Collections.frequency(notifications, "notifyMMUAdShowSuccess"));
	}

	@Test
	public void listenerReceivesTheBuiltScreenOnSuccess() throws Exception {
		final List<View> received = new ArrayList<>();
		// Uses DBTIView directly, without an adapter, so only the listener reports the outcome.
		DBTIView view = new DBTIView(activity, 5, "app-1", "slot-1");
		view.setmListener(new DBTListener() {
			@Override
			public void onClicked(View view) {
			}

			@Override
			public void onDisplayed(View view) {
			}

			@Override
			public void onRecievedSuccess(View view) {
				received.add(view);
			}

			@Override
			public void onRecieveFailed(View view, String error) {
			}

			@Override
			public void onClosedAd(View view) {
			}

			@Override
			public void onSpreadPrepareClosed() {
			}
		});
		view.request();
		// The request finishes asynchronously, so the test waits for the success callback.
		waitUntil(() -> !received.isEmpty());
		// The view passed to onRecievedSuccess is the built screen itself.
		assertTrue(received.get(0) instanceof DBTIViewUI);
	}
}
