/*
 * Connects a DBTIView interstitial to the MMUInterstitialCustomAdapter callbacks. startRequestAd
 * reads APPID and PLACEMENTID from the JSON returned by getAPPID, builds a DBTIView with ADAPTERID
 * 7 and calls request(). startShowAd then shows that same view, so it needs an earlier request.
 * Results arrive through instertitialListener, which turns each DBTIView event into the matching
 * notifyMMU call.
 */
package com.weltaria.ads.afp.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.alimama.config.MMUConfigInterface;
import com.alimama.config.custom.MMUInterstitialCustomAdapter;
import com.weltaria.adsapi.DBTIView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.taobao.newxp.network.SDKEntity;

import org.json.JSONObject;

public class ApiInterstitialCustomAdapter3 extends MMUInterstitialCustomAdapter {

	public static final int ID = 317;
	private static final int ADAPTERID = 7;
	private Activity activity;
	private Boolean isReady = false;
	/**
	 * Stays null until startRequestAd gets past JSON parsing, and startShowAd reports a failure
	 * while it is null.
	 */
	private DBTIView instertitial;
	public static boolean IsDebug = false;
	private static final String TAG = "API Instertitial";
	/**
	 * These counters are static, so every instance of this class shares them, and only debug
	 * logging reads them; two requests through two adapters leave totalCount at 2.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;

	public ApiInterstitialCustomAdapter3(MMUConfigInterface configInterface,
			SDKEntity.Ration ration) {
		super(configInterface, ration);
	}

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

		public static void showToast(Context context, String msg) {
		}
	}

	@Override
	public void startRequestAd() {
		activity = getMMUActivity();// 传递Activity对象
		if (activity == null) {
			notifyMMUAdRequestAdFail();// 请求广告失败
			return;
		}

		try {
			// getAPPID must hold a JSON object like {"APPID":"a","PLACEMENTID":"p"}; bad JSON or a
			// missing key throws, and the catch reports a request failure.
			final JSONObject json = new JSONObject(getAPPID());
			Logger.LogD(TAG, "请求数据" + json);
			final String appId = json.getString("APPID");
			final String placementId = json.getString("PLACEMENTID");

			instertitial = new DBTIView(activity, ADAPTERID, appId, placementId);

			instertitial.setmListener(instertitialListener);
			instertitial.request();

			// Counted once request() returns without throwing, before its outcome is known.
			totalCount++;
			Logger.LogD(TAG, "请求总次数" + totalCount);

		} catch (Exception e) {
			e.printStackTrace();
			notifyMMUAdRequestAdFail();// 请求数据失败
			return;
		}
	}

	@Override
	public void startShowAd() {

		// Reads the Activity again instead of reusing the one saved at request time; a missing or
		// finishing Activity, or no earlier request, goes to the request-fail callback.
		Activity activity = getMMUActivity();
		if (activity == null || activity.isFinishing() || instertitial == null) {
			notifyMMUAdRequestAdFail();
			return;
		}
		if (instertitial != null) {
			instertitial.show();
			Logger.LogD(TAG, "展示广告数据");
		}

	}

	@Override
	public void onFinishClearCache() {
		Logger.LogD(TAG, "销毁广告数据");
	}

	@Override
	public void sendAdapterCancel() {
	}

	/**
	 * Built per instance as a field initializer, so it exists before startRequestAd registers it;
	 * its callbacks report to this adapter.
	 */
	DBTListener instertitialListener = new DBTListener() {

		@Override
		public void onClicked(View view) {
			Logger.LogD(TAG, "onClicked");
			notifyMMUAdClicked();
			clickCount++;
			Logger.LogD(TAG, "点击广告次数:" + clickCount);
		}

		@Override
		public void onDisplayed(View view) {
			Logger.LogD(TAG, "onDisplayed");
			notifyMMUAdShowSuccess();
			successCount++;
			Logger.LogD(TAG, "显示次数" + successCount);

		}

		@Override
		public void onRecievedSuccess(View view) {
			Logger.LogD(TAG, "onRecievedSuccess");
			notifyMMUAdRequestAdSuccess();
			Logger.LogD(TAG, "请求总次数" + totalCount);
		}

		@Override
		public void onRecieveFailed(View view, String error) {
			Logger.LogD(TAG, "onRecieveFailed");
			// The error text is dropped; the framework only learns that the request failed.
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void onClosedAd(View view) {
			Logger.LogD(TAG, "onClosedAd");
			notifyMMUAdCloseed();
		}

		@Override
		public void onSpreadPrepareClosed() {
			Logger.LogD(TAG, "onSpreadPrepareClosed");
		}
	};
}
