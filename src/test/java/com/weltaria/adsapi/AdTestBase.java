/*
 * Shared setup for the adapter tests. Before each test it copies the stub ad files into a fresh
 * temporary folder, starts an AdServer on that folder, points dbt.api.url at it and builds an
 * activity; after each test it stops the server and clears the property. Tests start adapters
 * through adapter(), then pump the main looper with waitUntil until a notification or a request
 * count appears. They then check the server's request log or the views found under the activity's
 * content. rewrite edits only the served copy, so a test can break an answer without touching
 * stubs/ads.
 */
package com.weltaria.adsapi;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alimama.config.MMUConfigInterface;
import com.alimama.config.custom.MMUCustomAdapter;
import com.taobao.newxp.network.SDKEntity;
import com.weltaria.adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in ad server on a copy of stubs/ads, points dbt.api.url at it and plays the
 * mediation SDK's host for the adapters.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
	/**
	 * A valid key with both ids; the tests expect them to reach the server as pid app-1 and lid
	 * slot-1.
	 */
	protected static final String KEY = "{\"APPID\":\"app-1\",\"PLACEMENTID\":\"slot-1\"}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected AdServer server;
	protected Activity activity;
	protected final List<String> notifications = new ArrayList<>();
	protected final MMUConfigInterface host = new MMUConfigInterface() {
		@Override
		public Activity getActivity() {
			// Reads the field at call time, so a test that sets activity to null makes the adapter
			// see no activity.
			return activity;
		}

		@Override
		public void onAdapterNotify(String notification) {
			notifications.add(notification);
		}
	};

	@Before
	public void startServer() throws Exception {
		// The relative path means tests must run with the project root as working directory.
		for (File file : new File("stubs/ads").listFiles()) {
			Files.copy(file.toPath(), new File(folder.getRoot(), file.getName()).toPath());
		}
		server = new AdServer(0, folder.getRoot());
		// Set only after the server exists, since the url needs its host.
		System.setProperty("dbt.api.url", server.getHost() + "/AdsApiServer/api.do");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("dbt.api.url");
	}

	/** Replaces text in one of the served files. */
	protected void rewrite(String file, String from, String to) throws Exception {
		File path = new File(folder.getRoot(), file);
		String text = new String(Files.readAllBytes(path.toPath()), StandardCharsets.UTF_8);
		// String.replace changes every occurrence, and a from that does not occur leaves the file
		// as it was.
		Files.write(path.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	protected <T extends MMUCustomAdapter> T adapter(Class<T> type, String key) throws Exception {
		// Every adapter gets this class's host, so all notifications land in the shared list.
		return type.getConstructor(MMUConfigInterface.class, SDKEntity.Ration.class)
				.newInstance(host, new SDKEntity.Ration(key));
	}

	/** Runs the main looper until the condition holds, ten seconds at most. */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		// Each round idles the looper, checks the condition, then sleeps 20 ms; background results
		// only arrive through the idle.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		// The message lists the notifications and requests that did arrive, to show how far the
		// flow got.
		fail("timed out; notifications " + notifications + ", requests " + server.requests);
	}

	protected void waitFor(String notification) throws Exception {
		waitUntil(() -> notifications.contains(notification));
	}

	/** How many requests the server got whose path and query start with prefix. */
	protected int requests(String prefix) {
		// The stream runs while holding the list's monitor, as lastAdRequest does too.
		synchronized (server.requests) {
			// The prefix match covers the query as well: "/track/show" also counts
			// "/track/show?ad=banner".
			return (int) server.requests.stream().filter(r -> r.startsWith(prefix)).count();
		}
	}

	/** The last ad request the server got. */
	protected Uri lastAdRequest() {
		synchronized (server.requests) {
			// reduce keeps the last element; get() throws when there was no ad request yet.
			return Uri.parse(server.requests.stream().filter(r -> r.startsWith("/AdsApiServer/api.do"))
					.reduce((first, second) -> second).get());
		}
	}

	protected void waitForRequests(String prefix, int count) throws Exception {
		waitUntil(() -> requests(prefix) >= count);
	}

	/** The views of a type below root, in drawing order. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Each view is added before its children and the children follow in child order, so the
		// result is in drawing order.
		if (type.isInstance(root)) {
			found.add((T) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	protected View content() {
		return activity.findViewById(android.R.id.content);
	}
}
