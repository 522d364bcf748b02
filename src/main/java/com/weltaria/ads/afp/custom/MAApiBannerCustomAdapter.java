/*
 * Wraps a DBTBView banner for the MMU banner framework. startRequestAd parses the app and
 * placement ids from getAPPID's JSON, builds the banner and starts its load. It then places an
 * empty centered layout inside the banner and passes the banner to addAdView straight away, before
 * any load result arrives. bannerListener reports only load success and load failure to the
 * framework. The display and click callbacks just raise static counters and log. Logger output
 * depends on IsDebug, while the listener's own messages go through UserApp.LogD.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alimama.config.MMUConfigInterface;
import com.alimama.config.custom.MMUBannerCustomAdapter;
import com.weltaria.adsapi.DBTBView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.common.UserApp;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class MAApiBannerCustomAdapter extends MMUBannerCustomAdapter {
	
	private static final int ADAPTERID = 4;
	public static final int ID = 295;
	private final static String TAG = "API Banner";
	/**
	 * Read by Logger on every call, so it controls only the Logger messages in this class, not the
	 * UserApp.LogD calls in the listener.
	 */
	public static boolean IsDebug = false;
	private DBTBView banner;
	private static FrameLayout bannerLayout = null;
	private Activity activity;
	
	public MAApiBannerCustomAdapter(MMUConfigInterface exchangeConfig, SDKEntity.Ration ration) {
		super(exchangeConfig, ration);
	}

	@Override
	public void startRequestAd() {
		// Stored for building the views; the null check just below calls getMMUActivity again
		// rather than reading this field.
		activity = this.getMMUActivity();
		if (this.getMMUActivity() == null) {
			notifyMMUAdRequestAdFail();
		} else {
			try {
				Logger.LogD(TAG, "add "+ getClass().getName());
				// The config is expected as a JSON object such as {"APPID":"a","PLACEMENTID":"p"};
				// a missing key throws and is handled by the catch.
				JSONObject json = new JSONObject(getAPPID());
				Logger.LogD(TAG, "请求数据" + json);
				String appId = json.getString("APPID");
				String placementId = json.getString("PLACEMENTID");
				banner = new DBTBView(activity, ADAPTERID, appId, placementId);
				// This local RelativeLayout hides the static FrameLayout field of the same name,
				// and the local one is the layout placed into the banner. It fills the parent's
				// width, wraps its height and is centered in its parent.
				RelativeLayout bannerLayout = new RelativeLayout(activity);
				RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				bannerLayout.setLayoutParams(bannerLayoutParams);
				// The listener is set before request() so that load results reach bannerListener.
				banner.setmListener(bannerListener);
				banner.request();
				// Both steps run right after request(), so the banner is in the framework's
				// hierarchy while it loads; a later onRecieveFailed still reports failure.
				banner.addView(bannerLayout);
				addAdView(banner);
				// Skipped whenever any earlier step throws, so this counts only banners that were
				// requested and added.
				totalCount++;
				Logger.LogD(TAG, "请求总次数" + totalCount);
			} catch (Exception e) {
				// The exception is logged only when IsDebug is on, and the framework is told the
				// request failed.
				Logger.LogD(TAG, "error = " + e);
				notifyMMUAdRequestAdFail();
			}
		}
	}

	@Override
	public void onFinishClearCache() {
		Logger.LogD(TAG, "移除布局");
	}

	DBTListener bannerListener = new DBTListener() {

		@Override
		public void onRecievedSuccess(View view) {
			UserApp.LogD(TAG, "mobgi banner onRecievedSuccess");
			notifyMMUAdRequestAdSuccess();
		}

		@Override
		public void onSpreadPrepareClosed() {
			UserApp.LogD(TAG, "mobgi banner onClosedAdDetails");
		}

		@Override
		public void onRecieveFailed(View view, String error) {
			UserApp.LogD(TAG, "mobgi banner onRecieveFailed");
			notifyMMUAdRequestAdFail();
		}

		// Counts the display and logs it, with no call to the framework.
		@Override
		public void onDisplayed(View view) {
			UserApp.LogD(TAG, "mobgi banner onDisplayed");
			successCount++;
			Logger.LogD(TAG,"显示Banner" + successCount);
		}

		@Override
		public void onClosedAd(View view) {
			UserApp.LogD(TAG, "mobgi banner onClosedAd");
		}

		// Logs under a different tag from the rest of the class, then only counts the click.
		@Override
		public void onClicked(View view) {
			UserApp.LogD("AdsMOGO SDK", "mobgi banner onClicked");
			clickCount++;
			Logger.LogD(TAG,"点击广告" + clickCount);
		}
	};

	protected static class Logger {

		public static void LogD(String tag, String message) {
			if (IsDebug) {
				Log.d(tag, message);
			}
		}

		public static void LogE(String tag, String message) {
			if (IsDebug) {
				Log.e(tag, message);
			}
		}

		public static void LogD(String message) {
			if (IsDebug) {
				Log.d("", message);
			}
		}

		public static void LogE(String message) {
			if (IsDebug) {
				Log.e("", message);
			}
		}

		public static void showToast(Context context, String message) {
		}
	}

	/**
	 * Static fields shared by all instances of this class; declaring them at the end still lets
	 * the methods above use them.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
}
