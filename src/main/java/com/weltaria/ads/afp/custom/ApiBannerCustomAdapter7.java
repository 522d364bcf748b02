/*
 * Plugs a DBTBView banner into the MMU banner adapter framework. startRequestAd reads an APPID and
 * PLACEMENTID pair from the JSON string returned by getAPPID(), builds the view, attaches
 * bannerListener, starts the request and hands the view to addAdView. The result arrives later
 * through bannerListener: a received ad becomes notifyMMUAdRequestAdSuccess and a failed one
 * becomes notifyMMUAdRequestAdFail. The display and click callbacks only update counters and logs.
 * The counters are static, so they add up across every instance of this class.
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

public class ApiBannerCustomAdapter7 extends MMUBannerCustomAdapter{

    /**
     * Switch for the nested Logger; while false, no Logger call writes anything. Because it is
     * public and static, changing it affects all instances of this class at once.
     */
    public static boolean IsDebug= false;

    protected static class Logger {
    	public static void LogD(String tag, String msg){
    		if(IsDebug){Log.d(tag, msg);}
    	}
    	public static void LogE(String tag, String msg){
    		if(IsDebug){Log.e(tag, msg);}
    	}

    	public static void LogD(String msg){
    		if(IsDebug){Log.d("", msg);}
    	}
    	public static void LogE(String msg){
    		if(IsDebug){Log.e("", msg);}
    	}

    	public static void showToast(Context ctx, String msg) {
    	}
    }
	 
	public static final int ID = 321;
	
	private static final int ADAPTERID = 11;
	private static final String TAG = "API Banner";

	private static FrameLayout bannerLayout = null;
	private DBTBView banner;
	
	/**
	 * Raised only after a request was started without throwing; successCount and clickCount are
	 * raised by the display and click callbacks in bannerListener.
	 */
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	private Activity activity;
	
	public ApiBannerCustomAdapter7(MMUConfigInterface configInterface, SDKEntity.Ration rationInfo) {
		super(configInterface, rationInfo);
	}

 
	@Override
	public void startRequestAd() {
		activity = getMMUActivity();
		// With no host activity the view cannot be built, so the failure is reported at once and
		// no request is made or counted.
		if (getMMUActivity() == null) {
			notifyMMUAdRequestAdFail();
			return;
		}

		try {
			Logger.LogD(TAG, "add " + this.getClass().getName());

			// getAPPID() must hold a JSON object with string keys APPID and PLACEMENTID, e.g.
			// {"APPID":"a","PLACEMENTID":"b"}. Malformed JSON or a missing key throws
			// JSONException, which the catch below turns into a request failure.
			JSONObject jo = new JSONObject(getAPPID());
			Logger.LogD(TAG, "请求数据" + jo);
			String appid = jo.getString("APPID");
			String slotid = jo.getString("PLACEMENTID");
			banner = new DBTBView(activity, ADAPTERID, appid, slotid);

			// An empty container, full width and wrap height, centred in its parent; it is placed
			// inside the banner view below.
			RelativeLayout bannerContainer = new RelativeLayout(activity);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			bannerContainer.setLayoutParams(params);

			// 设置监听
			banner.setmListener(bannerListener);
			// The listener is attached before request() so that the result callbacks can reach
			// this adapter's notify calls.
			banner.request(); // 开始请求数据
			banner.addView(bannerContainer);
			// The view goes to the framework right after request() starts, without waiting for an
			// ad; success or failure is reported later from bannerListener.
			addAdView(banner);

			totalCount++;
			Logger.LogD(TAG, "请求总次数" + totalCount);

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
	 * Only onRecievedSuccess and onRecieveFailed report to the framework; onDisplayed and
	 * onClicked just raise the static counters.
	 */
	DBTListener bannerListener = new DBTListener() {
		@Override
		public void onClicked(View view) {
			UserApp.LogD("AdsMOGO SDK", "mobgi banner onClicked");
			clickCount++;
			Logger.LogD(TAG, "点击广告" + clickCount);
		}

		@Override
		public void onDisplayed(View view) {
			UserApp.LogD(TAG, "mobgi banner onDisplayed");
			successCount++;
			Logger.LogD(TAG, "显示Banner" + successCount);
		}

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

		/**
		 * 串屏广告关闭时回调
		 */
		@Override
		public void onSpreadPrepareClosed() {
			UserApp.LogD(TAG, "mobgi banner onClosedAdDetails");
		}

	};

}
