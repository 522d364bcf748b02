/*
 * Adapts a DBTIView interstitial to the MMU interstitial adapter contract. startRequestAd reads
 * the app and placement ids from the JSON text returned by getAPPID, builds a view and asks it to
 * load. The framework later calls startShowAd to put that view on screen. Results come back
 * asynchronously through instertitialListener, which passes load, display, close and click events
 * on to the matching notifyMMU methods. The view is held in an instance field, so a show works
 * only after a request on the same adapter. Three static counters tally requests, displays and
 * clicks for this class, and all logging goes through Logger, which is gated by IsDebug.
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

public class ApiInterstitialCustomAdapter7 extends MMUInterstitialCustomAdapter {

    private static final String TAG = "API Instertitial";
    /**
     * Unlike ID, ADAPTERID is the value handed to each DBTIView this adapter builds, here 11
     * against ID 321.
     */
    public static final int ID = 321;
    private static final int ADAPTERID = 11;
    /**
     * Static and read by every Logger call, so setting it to true turns on logging for all
     * instances of this class at once.
     */
    public static boolean IsDebug = false;
    private DBTIView instertitial;
    private Activity activity;
    private Boolean isReady = false;
    /**
     * Class-wide tallies rather than per instance: two adapters of this class that each make one
     * request leave totalCount at 2.
     */
    static int totalCount = 0;
    static int successCount = 0;
    static int clickCount = 0;

    public ApiInterstitialCustomAdapter7(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
        super(configInterface, ration);
    }

    @Override
    public void sendAdapterCancel() {

    }

    @Override
    public void startRequestAd() {
        activity = this.getMMUActivity();
        if (activity == null) {
            // With no activity there is nothing to build the view on, so the request is reported
            // as failed at once and no counter moves.
            notifyMMUAdRequestAdFail();
        } else {
            try {
                // getAPPID must hold a JSON object with both keys, for example
                // {"APPID":"a","PLACEMENTID":"p"}, which gives appId "a". Text that is not JSON,
                // or a missing key, throws here and ends in the catch as a failed request.
                JSONObject json = new JSONObject(getAPPID());
                Logger.LogD(TAG, "请求数据" + json);
                String appId = json.getString("APPID");
                String placementId = json.getString("PLACEMENTID");
                instertitial = new DBTIView(activity, ADAPTERID, appId, placementId);
                // The listener is attached before request() so that load callbacks arriving
                // afterwards reach this adapter.
                instertitial.setmListener(instertitialListener);
                instertitial.request();
                // Incremented only when request() returns without throwing, so it counts attempts,
                // not successful loads.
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
        // Covers a show before any request, when no view exists yet, as well as an activity that
        // is gone or closing; both cases are reported through the request-failure notice.
        if (currAct == null || currAct.isFinishing() || instertitial == null) {
            notifyMMUAdRequestAdFail();
        } else {
            if (instertitial != null) {
                instertitial.show();
                Logger.LogD(TAG, "展示广告数据");
            }
        }
    }

    /**
     * Built by a field initializer, so each adapter instance gets its own listener whose notify
     * calls go to that instance.
     */
    DBTListener instertitialListener = new DBTListener() {


        @Override
        public void onRecievedSuccess(View view) {
            Logger.LogD(TAG, "onRecievedSuccess");
            notifyMMUAdRequestAdSuccess();
            // Logs the class-wide total, which can include requests made by other instances of
            // this class.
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
            notifyMMUAdShowSuccess();
            // Counted only when the view confirms a display, so totalCount minus successCount
            // covers requests that failed, were never shown or are still loading.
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
     * Each method checks the outer class's IsDebug on every call, so changing the flag takes
     * effect immediately. The one-argument forms log with an empty tag.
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
        // Only logs; instertitial keeps its view, so a later startShowAd on this adapter still
        // finds it.
        Logger.LogD(TAG,"销毁广告数据");
    }
}
