/*
 * Connects a DBTIView interstitial with adapter id 4 to the MMU interstitial framework. A request
 * parses ids from getAPPID's JSON, creates the view, attaches the listener and starts the load. A
 * show displays the view that the last request created. The listener relays each result to the
 * framework: load success or failure, display, close and click. Display and click also raise
 * static counters. Logging through Logger appears only while IsDebug is true.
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

public class MAApiInterstitialCustomAdapter extends MMUInterstitialCustomAdapter {

	private static final String TAG = "API Instertitial";
	public static final int ID = 295;
	/**
	 * Passed to each DBTIView as its adapter id; ID is a separate public constant.
	 */
	private static final int ADAPTERID = 4;
	public static boolean IsDebug = false;
	private DBTIView instertitial;
	private Activity activity;
	private Boolean isReady = false;
	/**
	 * Static, so these counts cover every instance of this class in the process rather than one
	 * adapter.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;

	public MAApiInterstitialCustomAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
	}

	@Override
	public void sendAdapterCancel() {

	}

	@Override
	public void startRequestAd() {
		activity = this.getMMUActivity();
		if (activity == null) {
			// No activity means no view can be created, so the framework hears of a failure right
			// away.
			notifyMMUAdRequestAdFail();
		} else {
			try {
				// Any parse failure or missing key becomes a request failure through the catch
				// below, and then no view is created.
				JSONObject json = new JSONObject(getAPPID());
				Logger.LogD(TAG, "请求数据" + json);
				String appId = json.getString("APPID");
				String placementId = json.getString("PLACEMENTID");
				instertitial = new DBTIView(activity, ADAPTERID, appId, placementId);
				// Attached before the load starts so that callbacks cannot arrive without a
				// listener.
				instertitial.setmListener(instertitialListener);
				instertitial.request();
				totalCount++;
				Logger.LogD(TAG, "请求总次数"+ totalCount);
			} catch (Exception e) {
				e.printStackTrace();
				notifyMMUAdRequestAdFail();
			}
		}

	}

	/**
	 * 开发者应用中控制调用展现广告，确定触发逻辑
	 */
	@Override
	public void startShowAd() {
		Activity currAct = this.getMMUActivity();
		// A show with no view yet, or on a closing activity, goes back to the framework as a
		// request failure.
		if (currAct == null || currAct.isFinishing() || instertitial == null) {
			notifyMMUAdRequestAdFail();
		} else {
			if (instertitial != null) {
				instertitial.show();
				Logger.LogD(TAG, "展示广告数据");
			}
		}
	}

	DBTListener instertitialListener = new DBTListener() {


		@Override
		public void onRecievedSuccess(View view) {
			Logger.LogD(TAG, "onRecievedSuccess");
			// The request counter logged just below is the class-wide total, not a count for this
			// one adapter.
			notifyMMUAdRequestAdSuccess();
			Logger.LogD(TAG,"请求总次数" + totalCount);
		}

		@Override
		public void onSpreadPrepareClosed() {
			Logger.LogD(TAG, "onSpreadPrepareClosed");
		}

		@Override
		public void onRecieveFailed(View view, String error) {
			Logger.LogD(TAG, "onRecieveFailed");
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void onDisplayed(View view) {
			Logger.LogD(TAG, "onDisplayed");
			// The framework learns of the display before the counter rises, and the logged count
			// then includes this display.
			notifyMMUAdShowSuccess();
			successCount++;
			Logger.LogD(TAG,"显示次数"+ successCount);
		}

		@Override
		public void onClosedAd(View view) {
			Logger.LogD(TAG, "onClosedAd");
			notifyMMUAdCloseed();
		}

		@Override
		public void onClicked(View view) {
			Logger.LogD(TAG, "onClicked");
			notifyMMUAdClicked();
			clickCount++;
			Logger.LogD(TAG,"点击广告次数:"+ clickCount);
		}
	};

	/**
	 * Gated by this class's own IsDebug, checked on every call; showToast does nothing.
	 */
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


	@Override
	public void onFinishClearCache() {
		// Only writes a debug log; the view stays referenced by instertitial.
		Logger.LogD(TAG,"销毁广告数据");
	}
}
