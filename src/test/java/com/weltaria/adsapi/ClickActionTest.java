/*
 * Checks how DBTCommon.clickAction routes an ad click, by URL and the ad's actionType, using the
 * activity, temp folder, test server and wait helpers inherited from AdTestBase. A video URL opens
 * a viewer whatever the type. Type 2 downloads the file and then opens the package installer. Type
 * 1 opens DBTWebAct, and every other type opens the external browser.
 */
package com.weltaria.adsapi;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.weltaria.adsapi.data.DBTAPIBean;
import com.weltaria.adsapi.data.DBTCommon;
import com.weltaria.adsapi.data.DBTWebAct;
import com.weltaria.adsapi.util.DBTResponseUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ClickActionTest extends AdTestBase {

	/**
	 * Builds an ad whose only field is actionType. getNextStartedActivity consumes the intent, so
	 * each call sees only what its own click started, or null when nothing started right away.
	 */
	private Intent click(String url, String actionType) {
		DBTAPIBean ad = DBTResponseUtil.getResponseData(
				"{\"data\":[{\"actionType\":\"" + actionType + "\"}]}");
		DBTCommon.clickAction(activity, url, ad);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void videoOpensAViewerWhateverTheActionType() {
		Intent intent = click("http://localhost/clip.mp4", "1");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("video/mp4", intent.getType());
		assertEquals("http://localhost/clip.mp4", intent.getDataString());
	}

	@Test
	public void typeTwoDownloadsToExternalStorageAndOpensTheInstaller() throws Exception {
		// Arbitrary bytes that are compared byte for byte with the downloaded copy below.
		byte[] apk = {'P', 'K', 3, 4, 42};
		Files.write(new File(folder.getRoot(), "game.apk").toPath(), apk);
		// Null shows the download runs in the background, since nothing is started while the click
		// is handled.
		assertNull(click(server.getHost() + "/game.apk", "2"));

		// The installer intent only appears once the download has finished, so the test polls for
		// it.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		File file = new File(Environment.getExternalStorageDirectory(), "game.apk");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The installer must point at the copy in external storage, and that copy must hold
		// exactly the served bytes.
		assertEquals(file.getPath(), intent.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void typeOneOpensTheBuiltInBrowserOnTheUrl() {
		Intent intent = click("http://localhost/landing.html", "1");
		assertEquals(DBTWebAct.class.getName(), intent.getComponent().getClassName());

		// Starts the built-in browser with the very intent the click produced, so the test checks
		// what it really loads.
		DBTWebAct web = Robolectric.buildActivity(DBTWebAct.class, intent).setup().get();
		WebView webView = find(web.findViewById(android.R.id.content), WebView.class).get(0);
		assertEquals("http://localhost/landing.html", shadowOf(webView).getLastLoadedUrl());
		assertNotNull("links stay inside the WebView", shadowOf(webView).getWebViewClient());
	}

	@Test
	public void typeZeroAndAnyOtherOpenTheExternalBrowser() {
		// "7" is a type the code does not name, so it must fall through to the same default branch
		// as "0". A null component means an implicit intent that the system resolves, not
		// DBTWebAct.
		for (String type : new String[] {"0", "7"}) {
			Intent intent = click("http://localhost/landing.html", type);
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("http://localhost/landing.html", intent.getDataString());
			assertNull(intent.getComponent());
		}
	}
}
