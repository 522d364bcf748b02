/*
 * Runs a DBTBView banner, created with this class's ADAPTERID, inside the MMU banner mediation
 * adapter. When mediation calls startRequestAd, APPID and PLACEMENTID come from the JSON that
 * getAPPID() returns. A new DBTBView is wired to bannerListener, asked to request an ad and added
 * with addAdView. Callbacks from the banner report success on receipt and failure on error back to
 * mediation, and count clicks and displays in static fields. The nested Logger prints debug text
 * only while IsDebug is true.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alimama.config.MMUConfigInterface;
import com.alimama.config.custom.MMUBannerCustomAdapter;
import com.weltaria.adsapi.DBTBView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.common.UserApp;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiBannerCustomAdapter5 extends MMUBannerCustomAdapter {
	public static final int ID = 319;
	private static final int ADAPTERID = 9;
	private static final String TAG = "API Banner";
	public static boolean IsDebug = false;
	private static FrameLayout bannerLayout = null;
	private Activity activity;
	private DBTBView banner;
	/**
	 * Static, so the totals span every instance of this class in the process; totalCount counts
	 * issued requests, successCount displays and clickCount clicks.
	 */
	static int totalCount=0;
	static int successCount=0;
	static int clickCount=0;

	DBTListener bannerListener = new DBTListener() {
		@Override
		public void onClicked(View view) {
			UserApp.LogD("AdsMOGO SDK", "mobgi banner onClicked");
			clickCount++;
			Logger.LogD(TAG, "点击广告"+clickCount);
		}

		@Override
		public void onDisplayed(View view) {
			UserApp.LogD(TAG, "mobgi banner onDisplayed");
			successCount++;
			Logger.LogD(TAG, "显示Banner"+successCount);
		}

		// The request is reported as successful as soon as the ad is received; display is tracked
		// separately in onDisplayed.
		@Override
		public void onRecievedSuccess(View view) {
			UserApp.LogD(TAG, "mobgi banner onRecievedSuccess");
			notifyMMUAdRequestAdSuccess();

		}

		@Override
		public void onRecieveFailed(View view, String error) {
			UserApp.LogD(TAG, "mobgi banner onRecieveFailed");
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void onClosedAd(View view) {
			UserApp.LogD(TAG, "mobgi banner onClosedAd");
		}

		@Override
		public void onSpreadPrepareClosed() {
			UserApp.LogD(TAG, "mobgi banner onClosedAdDetails");
		}
	};

	public ApiBannerCustomAdapter5(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void startRequestAd() {
		activity = getMMUActivity();
		// If no activity is available the request is failed immediately, before any parsing or
		// view creation.
		if (getMMUActivity() == null) {
			notifyMMUAdRequestAdFail();
			return;
		}
		// Every step below can throw; any exception, such as bad JSON or a missing key, leads to
		// notifyMMUAdRequestAdFail without incrementing totalCount.
		try {
			
			Logger.LogD(TAG, "add " + getClass().getName());
			JSONObject jobj = new JSONObject(getAPPID());
			Logger.LogD(TAG, "请求数据"+jobj);
			// Both keys are required: from {"APPID":"s","PLACEMENTID":"t"} APPID is s and
			// PLACEMENTID is t, and a missing key throws into the catch block.
			String APPID = jobj.getString("APPID");
			String PLACEMENTID = jobj.getString("PLACEMENTID");

			banner = new DBTBView(activity, ADAPTERID, APPID, PLACEMENTID);
			RelativeLayout bannerLayout = new RelativeLayout(activity);
			RelativeLayout.LayoutParams bannerRealParentLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			bannerRealParentLayoutParams
					.addRule(RelativeLayout.CENTER_IN_PARENT);
			bannerLayout.setLayoutParams(bannerRealParentLayoutParams);

			// The listener goes on before request() so the banner's outcome callback lands in
			// bannerListener.
			banner.setmListener(bannerListener);
			banner.request();
			
			banner.addView(bannerLayout);
			addAdView(banner);
			
			totalCount++;
			Logger.LogD(TAG, "请求总次数"+totalCount);
		} catch (Exception e) {
			Logger.LogD(TAG, "error = " + e);
			notifyMMUAdRequestAdFail();
		}
	}

	@Override
	public void onFinishClearCache() {
		Logger.LogD(TAG, "移除布局");
	}

	/**
	 * Logging helpers that write to the Android log only while IsDebug is true; it is false by
	 * default. Overloads without a tag log under an empty tag.
	 */
	protected static class Logger {

		public static void LogD(String tag, String msg) {
			if (IsDebug) {
				Log.d(tag, msg);
			}
		}

		public static void LogE(String tag, String msg) {
			if (IsDebug) {
				Log.e(tag, msg);
			}
		}

		public static void LogD(String msg) {
			if (IsDebug) {
				Log.d("", msg);
			}
		}

		public static void LogE(String msg) {
			if (IsDebug) {
				Log.e("", msg);
			}
		}

		public static void showToast(Context context, String message) {
			if (IsDebug) {
			}
		}
	}
}
