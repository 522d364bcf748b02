// The host example: does the mediation SDK's part for one adapter, under Robolectric, against the
// ad server that -Ddbt.api.url names. See the README for the commands.
package com.weltaria.example;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alimama.config.MMUConfigInterface;
import com.alimama.config.custom.MMUCustomAdapter;
import com.alimama.config.custom.MMUInterstitialCustomAdapter;
import com.taobao.newxp.network.SDKEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies the Android classes, so the adapter runs in a plain JVM against whatever
 * server it is configured for.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	/**
	 * Every notification the adapter sends the host, in order of arrival; runUntil counts this
	 * list to decide when to stop waiting.
	 */
	private final List<String> notifications = new ArrayList<>();

	@Test
	public void run() throws Exception {
		// A created, started and resumed activity; whatever views the adapter adds end up under
		// its content view, which is printed at the end.
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MMUConfigInterface host = new MMUConfigInterface() {
			@Override
			public Activity getActivity() {
				return activity;
			}

			@Override
			public void onAdapterNotify(String notification) {
				System.out.println("host: " + notification);
				notifications.add(notification);
			}
		};
		// The key is the JSON the adapter reads its app and placement ids from; -Dappid replaces
		// the demo one.
		String key = System.getProperty("appid", "{\"APPID\":\"demo-app\",\"PLACEMENTID\":\"demo-slot\"}");
		String adapterName = "com.weltaria.ads.afp.custom." + System.getProperty("adapter", "ApiBannerCustomAdapter2");
		// The adapter is found by reflection and built through its (MMUConfigInterface,
		// SDKEntity.Ration) constructor, so -Dadapter can name any class in that package.
		MMUCustomAdapter adapter = (MMUCustomAdapter) Class.forName(adapterName)
				.getConstructor(MMUConfigInterface.class, SDKEntity.Ration.class)
				.newInstance(host, new SDKEntity.Ration(key));
		System.out.println("host: " + adapterName + ".startRequestAd() with key " + key);
		adapter.startRequestAd();
		// Waits for the first notification, whether success or failure.
		runUntil(1);
		// Only an interstitial that loaded gets startShowAd; a banner needs no show call.
		if (adapter instanceof MMUInterstitialCustomAdapter
				&& notifications.contains("notifyMMUAdRequestAdSuccess")) {
			System.out.println("host: startShowAd()");
			((MMUInterstitialCustomAdapter) adapter).startShowAd();
			// Waits for a second notification after the show, again ten seconds at most.
			runUntil(2);
		}
		runUntil(Integer.MAX_VALUE); // a second more for the show and its tracking
		System.out.println("on screen:");
		print(activity.findViewById(android.R.id.content), "  ");
	}

	/** Lets the main looper run until count notifications have arrived, ten seconds at most. */
	private void runUntil(int count) throws InterruptedException {
		// Integer.MAX_VALUE marks a fixed wait: the list never grows that large, so the loop ends
		// after one second; any other count waits up to ten seconds.
		long end = System.currentTimeMillis() + (count == Integer.MAX_VALUE ? 1000 : 10000);
		while (notifications.size() < count && System.currentTimeMillis() < end) {
			// Background threads post their callbacks to the main looper, and Robolectric runs
			// those only when it is idled, so without this no notification would arrive.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static void print(View view, String indent) {
		// Example: a 100x50 TextView two levels below the content prints as six spaces, then
		// "TextView 100x50" and its text in quotes.
		String line = indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight();
		if (view instanceof TextView) {
			line += " \"" + ((TextView) view).getText() + "\"";
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			android.graphics.Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			line += " picture " + bitmap.getWidth() + "x" + bitmap.getHeight();
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			// Children print two spaces deeper than their parent, in child order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
