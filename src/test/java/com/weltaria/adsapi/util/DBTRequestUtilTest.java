/*
 * Checks the ad request URL that DBTRequestUtil.getURL builds. The base is taken from the
 * dbt.api.url system property when it is set, and from the built-in server otherwise. The query
 * carries the adapter and request numbers, the app and slot ids URL-encoded, and fields read from
 * the device and application.
 */
package com.weltaria.adsapi.util;

import android.app.Application;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBTRequestUtilTest {

	/**
	 * The property is global to the JVM and would leak into theNamedServerIsTheDefault, which
	 * needs it unset.
	 */
	@After
	public void clearServer() {
		System.clearProperty("dbt.api.url");
	}

	@Test
	public void urlCarriesTheAdAndDeviceFieldsUrlEncoded() {
		System.setProperty("dbt.api.url", "http://localhost:1/AdsApiServer/api.do");
		Application app = RuntimeEnvironment.getApplication();
		// The space, ampersand and slash in the ids check the encoding. 9 and 2 come back as
		// AdapterID and rqtype.
		String url = new DBTRequestUtil().getURL(app, 9, 2, "app id&1", "slot/1");

		assertTrue(url, url.startsWith("http://localhost:1/AdsApiServer/api.do?"));
		// Form encoding turns "app id&1" into "app+id%261" and "slot/1" into "slot%2F1".
		assertTrue(url, url.contains("pid=app+id%261") && url.contains("lid=slot%2F1"));
		String query = url.substring(url.indexOf('?'));
		// No raw space, slash or parenthesis may reach the query, including from device fields
		// such as the user agent.
		assertTrue(url, !query.contains(" ") && !query.contains("/") && !query.contains("("));
		Uri uri = Uri.parse(url);
		assertEquals("9", uri.getQueryParameter("AdapterID"));
		assertEquals("2", uri.getQueryParameter("rqtype"));
		assertEquals("app id&1", uri.getQueryParameter("pid"));
		assertEquals(DBTParamesUtil.getDeviceUA(app), uri.getQueryParameter("ua"));
		assertEquals(app.getPackageName(), uri.getQueryParameter("pk"));
		assertEquals(Integer.toString(app.getResources().getDisplayMetrics().widthPixels), uri.getQueryParameter("sw"));
		// imei is sent but empty in this test environment.
		assertEquals("", uri.getQueryParameter("imei"));
	}

	@Test
	public void theNamedServerIsTheDefault() {
		String url = new DBTRequestUtil().getURL(RuntimeEnvironment.getApplication(), 6, 1, "a", "b");
		// With no property set, the URL starts with the built-in server.
		assertTrue(url, url.startsWith("http://adserver.example/AdsApiServer/api.do?"));
	}
}
