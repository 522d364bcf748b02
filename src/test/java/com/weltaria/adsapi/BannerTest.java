/*
 * Runs the banner adapter end to end. requestBanner starts ApiBannerCustomAdapter2 and takes the
 * first DBTBView placed under the activity's content; the tests then wait on notifications or on
 * server request counts and inspect the view tree. Show and click tracking are seen as requests to
 * /track paths. Rotation is driven by moving the main looper's clock forward with Robolectric
 * instead of waiting in real time.
 */
package com.weltaria.adsapi;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.ads.afp.custom.ApiBannerCustomAdapter2;
import com.weltaria.adsapi.data.DBTWebAct;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BannerTest extends AdTestBase {

	private DBTBView requestBanner() throws Exception {
		adapter(ApiBannerCustomAdapter2.class, KEY).startRequestAd();
		// The banner is looked up right after startRequestAd, before any answer, so the adapter
		// must have placed it already; otherwise get(0) throws.
		return find(content(), DBTBView.class).get(0);
	}

	@Test
	public void requestShowsPictureLogoAndTextsAndTracksTheShow() throws Exception {
		DBTBView banner = requestBanner();
		waitFor("notifyMMUAdRequestAdSuccess");
		// Show tracking can follow the success notification, so it gets its own wait.
		waitForRequests("/track/show?ad=banner", 1);

		Uri request = lastAdRequest();
		assertEquals("/AdsApiServer/api.do", request.getPath());
		assertEquals("1", request.getQueryParameter("rqtype"));
		assertEquals("6", request.getQueryParameter("AdapterID"));
		assertEquals("app-1", request.getQueryParameter("pid"));
		assertEquals("slot-1", request.getQueryParameter("lid"));
		List<ImageView> images = find(banner, ImageView.class);
		ImageView picture = images.get(0);
		assertEquals(320, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		float density = activity.getResources().getDisplayMetrics().density;
		// The expected size is the 320x50 picture at half the density, rounded: at density 2.0 it
		// is 320 by 50, at 1.5 it is 240 by 38, at 1.0 it is 160 by 25.
		assertEquals((int) (320 * density / 2 + 0.5), picture.getLayoutParams().width);
		assertEquals((int) (50 * density / 2 + 0.5), picture.getLayoutParams().height);
		// The picture comes first and the logo second, in find's drawing order.
		assertEquals(24, ((BitmapDrawable) images.get(1).getDrawable()).getBitmap().getWidth());
		List<TextView> texts = find(banner, TextView.class);
		// Title, subhead and text, in that order.
		assertEquals("Weltaria Travel", texts.get(0).getText().toString());
		assertEquals("Flights and hotels", texts.get(1).getText().toString());
		assertEquals("Book today, pay on arrival", texts.get(2).getText().toString());
	}

	@Test
	public void showTrackingWaitsTheAdsTrackTime() throws Exception {
		// The delay now comes as the string "2000", which the two-second idle below treats as
		// milliseconds.
		rewrite("1.json", "\"trackTime\": 0", "\"trackTime\": \"2000\"");
		requestBanner();
		waitFor("notifyMMUAdRequestAdSuccess");
		// A real-time sleep gives any early tracking thread time to reach the server before the
		// count is checked.
		Thread.sleep(300);
		assertEquals(0, requests("/track/show"));

		// Moving the looper clock on by two seconds releases the delayed tracking.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitForRequests("/track/show", 1);
	}

	@Test
	public void clickTracksAndOpensTheLandingPage() throws Exception {
		DBTBView banner = requestBanner();
		waitFor("notifyMMUAdRequestAdSuccess");

		find(banner, ImageView.class).get(0).performClick();
		waitForRequests("/track/click?ad=banner", 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DBTWebAct.class.getName(), started.getComponent().getClassName());
		// The landing url from the stub answer, on the test server's host.
		assertEquals(server.getHost() + "/landing.html", started.getStringExtra("Url"));
	}

	@Test
	public void rotationFetchesAndShowsANewAdAfterItsTime() throws Exception {
		DBTBView banner = requestBanner();
		// Set right after the request; 5 is read as seconds, to match the five-second idle below.
		banner.setmRotateTime(5);
		waitForRequests("/track/show", 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitForRequests("/track/show", 2);
		// A second ad request shows the rotation fetched anew, and the view counts show that the
		// old ad was replaced rather than added to.
		assertEquals(2, requests("/AdsApiServer/api.do"));
		assertEquals(2, find(banner, ImageView.class).size());
		assertEquals(3, find(banner, TextView.class).size());
	}

	@Test
	public void rotationStopsWhileTheBannerIsOffScreenAndResumesWhenItIsBack() throws Exception {
		DBTBView banner = requestBanner();
		banner.setmRotateTime(5);
		waitForRequests("/track/show", 1);
		ViewGroup parent = (ViewGroup) banner.getParent();
		parent.removeView(banner);
		// Twenty looper seconds off screen would cover four rotations; the sleep and idle give any
		// stray request time to land before the count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, requests("/AdsApiServer/api.do"));

		// Reattaching has to restart the timer, so five more seconds bring the second show.
		parent.addView(banner);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitForRequests("/track/show", 2);
	}

	@Test
	public void rotationTimeZeroKeepsTheAd() throws Exception {
		requestBanner();
		waitForRequests("/track/show", 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, requests("/AdsApiServer/api.do"));
	}
}
