/*
 * Runs the same load-then-show interstitial flow as ApiInterstitialCustomAdapter, but passes
 * ADAPTERID 6 to the DBTIView and uses its own ID. startRequestAd turns the APPID and PLACEMENTID
 * fields of the getAPPID() JSON into a view with instertitialListener attached and starts the
 * load. startShowAd later displays that view if the activity is still usable. Listener callbacks
 * report load, display, click and close events to the framework. The static counters belong to
 * this class only.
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

public class ApiInterstitialCustomAdapter2 extends MMUInterstitialCustomAdapter{

    /**
     * When false, the nested Logger writes nothing; it is set once for all instances of this
     * class.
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
	 
	public static final int ID = 297;
	
	private static final int ADAPTERID = 6;
	private static final String TAG = "API Instertitial";

	private Boolean isReady=false;
	private DBTIView instertitial;
	
	static int totalCount = 0;
	static int successCount = 0;
	static int clickCount = 0;
	private Activity activity;
	
	public ApiInterstitialCustomAdapter2(MMUConfigInterface configInterface, SDKEntity.Ration rationInfo) {
		super(configInterface, rationInfo);
	}

 
	@Override
	public void startRequestAd() {
		activity = getMMUActivity();
		// No activity means no view can be built; failure is reported before parsing, and the
		// request counter is left unchanged.
		if (activity == null) {
			notifyMMUAdRequestAdFail();
			return;
		}

		try {

			// Expects APPID and PLACEMENTID string fields; malformed JSON or a missing field
			// throws JSONException and becomes a failed request in the catch below.
			JSONObject jo = new JSONObject(getAPPID());
			Logger.LogD(TAG, "请求数据" + jo);
			String appid = jo.getString("APPID");
			String slotid = jo.getString("PLACEMENTID");
			instertitial = new DBTIView(activity, ADAPTERID, appid, slotid);
			// 设置监听
			instertitial.setmListener(instertitialListener);
			instertitial.request(); // 开始请求数据

			// Counts only requests that started without an exception.
			totalCount++;
			
			Logger.LogD(TAG, "请求总次数" + totalCount);

		} catch (Exception e) {
			e.printStackTrace();
			notifyMMUAdRequestAdFail();
		}
	}

	@Override
	public void startShowAd() {
		Activity ctx = getMMUActivity();
		// instertitial stays null until a startRequestAd call gets past the config parsing. A null
		// view, a null activity or a finishing activity is reported as a failure instead of
		// calling show().
		if ((ctx == null) || (ctx.isFinishing()) || (instertitial == null)) {
			notifyMMUAdRequestAdFail();
			return;
		}
		if (instertitial != null){
			instertitial.show();
			Logger.LogD(TAG, "展示广告数据");
		}
	}

	@Override
	public void sendAdapterCancel() {
	}

	@Override
	public void onFinishClearCache() {
		Logger.LogD(TAG, "销毁广告数据");
	}

	
	/**
	 * Load success or failure, display, click and close are each forwarded to the matching
	 * framework notify method; display and click also raise the static counters.
	 */
	DBTListener instertitialListener = new DBTListener(){

		@Override
		public void onClicked(View view) {
			Logger.LogD(TAG, "onClicked");
			notifyMMUAdClicked();
			clickCount++;
			Logger.LogD(TAG, "点击广告次数:" + clickCount);			
		}

		@Override
		public void onClosedAd(View view) {
			Logger.LogD(TAG, "onClosedAd");
			notifyMMUAdCloseed();
		}

		@Override
		public void onDisplayed(View view) {
			Logger.LogD(TAG, "onDisplayed");
			notifyMMUAdShowSuccess();

			successCount++;
			Logger.LogD(TAG, "显示次数" + successCount);
		}

		@Override
		public void onRecieveFailed(View view, String error) {
			Logger.LogD(TAG, "onRecieveFailed");
			notifyMMUAdRequestAdFail();
		}

		@Override
		public void onRecievedSuccess(View view) {
			Logger.LogD(TAG, "onRecievedSuccess");
			notifyMMUAdRequestAdSuccess();

			Logger.LogD(TAG, "请求总次数" + totalCount);
		}

		@Override
		public void onSpreadPrepareClosed() {
			Logger.LogD(TAG, "onSpreadPrepareClosed");
		}
		
	};


}
