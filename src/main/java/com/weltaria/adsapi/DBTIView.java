/*
 * Drives an interstitial ad that is not itself a view. request() fetches ad data, a reply of type
 * "itst" starts loading a logo and a picture, and the picture's arrival builds a DBTIViewUI and
 * reports success. show() displays the ad at once when the picture is held, or sets
 * requestSuccessAndShow so the success path shows it later. Showing posts ACTION_SHOW, which adds
 * the UI over the Activity's content, and the UI reports clicks and closes back through
 * DBTIClickListener. Each state goes through setApiType, which calls the listener.
 */
package com.weltaria.adsapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.weltaria.adsapi.data.DBTAPIBean;
import com.weltaria.adsapi.data.DBTCommon;
import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.adsapi.data.DBTConstant.APIType;
import com.weltaria.adsapi.interfaces.DBTIClickListener;
import com.weltaria.adsapi.interfaces.DBTIViewUI;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.interfaces.DBTLoadWebImageCallBack;
import com.weltaria.adsapi.interfaces.DBTRequestCallBack;
import com.weltaria.adsapi.util.DBTLoadWebImage;
import com.weltaria.adsapi.util.DBTNetUtil;
import com.weltaria.adsapi.util.DBTParamesUtil;
import com.weltaria.adsapi.util.DBTRequestUtil;
import com.weltaria.adsapi.util.DBTResponseUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.List;

public class DBTIView implements DBTRequestCallBack, DBTLoadWebImageCallBack,
        DBTIClickListener {

    protected APIType apiType;

    private String mPublisherId;
    private String mLocationId;

    /**
     * Ad type sent with every request from this object.
     */
    private final int mAdType = 2;
    private int mAdapterId;
    private DBTAPIBean responseData;
    //单次展示的时间 
    private int countDown;
    private Bitmap logoBitmap;
    private Bitmap picBitmap;

    /**
     * While true, a show() before the picture arrives is remembered rather than dropped.
     */
    private boolean isDelay = true;
    private DBTIViewUI viewUI;
    private boolean isFull;
    private Context mContext;
    private DBTListener mListener;
    // 标志request返回和show两个事件，解决show事件时bitmap还没有返回的问题
    private boolean requestSuccessAndShow;


    public DBTIView(Context context, int adapterId,
                       String publisherId, String locationId) {
        mContext = context;
        mPublisherId = publisherId;
        mLocationId = locationId;
        mAdapterId = adapterId;
        requestSuccessAndShow = false;
    }


    public void setmListener(DBTListener listener) {
        mListener = listener;
    }

    public void request() {
        // No new request is made while a picture is held. It is cleared on close or by
        // ACTION_REQUEST.
        if (picBitmap != null) {
            return;
        }
        if (DBTParamesUtil.isNetworkConnected(mContext)) {
            setApiType(APIType.RequestStart, null);
            DBTRequestUtil dbtRequestUtil = new DBTRequestUtil();
            String url = dbtRequestUtil.getURL(mContext, mAdapterId, mAdType, mPublisherId, mLocationId);
            DBTNetUtil.doGetAsyn(url, null, this);
        } else {
            setApiType(APIType.LoadAPIFail, "无网络");
        }
    }

    public void show() {
        // With a picture held, the show goes straight through setApiType.
        if (picBitmap != null) {
            setApiType(APIType.ShowAPI, null);
        } else if (isDelay) {
            // show once the image has arrived
            requestSuccessAndShow = true;
        }
    }

    public void onRequestComplete(String result) {
        try {
            responseData = DBTResponseUtil.getResponseData(result);
            // The constant-first equals means a null status or type takes the data-error branch,
            // not the catch.
            if ("success".equals(responseData.getStatus())
                    && "itst".equals(responseData.getType())) {
                DBTLoadWebImage.getInstance().loadImageAsyn(
                        responseData.getData().get(0).getLogoUrl(),
                        DBTConstant.LOAD_APILOGO, this);
                DBTLoadWebImage.getInstance().loadImageAsyn(
                        responseData.getData().get(0).getUrl(),
                        DBTConstant.LOAD_APIPICTURE, this);
            } else {
                setApiType(APIType.LoadAPIFail, "获取数据错误");
            }
        } catch (Exception e) {
            setApiType(APIType.LoadAPIFail, "解析json部分数据错误");
        }
    }

    public void onRequestError(String error) {
        setApiType(APIType.LoadAPIFail, error);
    }

    public void onLoadSuccess(Bitmap bitmap, int type) {
        if (DBTConstant.LOAD_APIPICTURE == type) {
            picBitmap = bitmap;
            setApiType(APIType.RequestSuccess, null);
        } else if (DBTConstant.LOAD_APILOGO == type) {
            logoBitmap = bitmap;
        }
    }

    public void onLoadError(String error, int type) {
        if (DBTConstant.LOAD_APIPICTURE == type) {
            setApiType(APIType.LoadWebImageFail, error);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == DBTConstant.ACTION_SHOW) {
                showAPIView();
            } else if(msg.what == DBTConstant.ACTION_REQUEST) {
                // Clearing the picture lets request() pass its guard.
                picBitmap = null;
                request();
            }
        }
    };

    private void setApiType(APIType type, String error) {
        apiType = type;
        if (APIType.RequestStart == type) {
            // a started request is not reported to the listener
        } else if (APIType.LoadAPIFail == type) {

            // The listener receives the current viewUI, which is null before any picture has
            // arrived and after a close.
            mListener.onRecieveFailed(viewUI, error);
        } else if (APIType.LoadWebImageFail == type) {

            mListener.onRecieveFailed(viewUI, error);
        } else if (APIType.RequestSuccess == type) {
            // The UI is built once the picture exists, and the listener then receives it.
            if (picBitmap != null) {
                // logoBitmap goes in as it is now, null if the logo has not arrived or failed.
                viewUI = new DBTIViewUI(mContext, responseData,
                        picBitmap, logoBitmap, isFull, countDown, this);
            }
            mListener.onRecievedSuccess(viewUI);
            // A show requested earlier is carried out now, by re-entering setApiType with ShowAPI.
            if (requestSuccessAndShow) {// 已经执行过了显示功能
                setApiType(APIType.ShowAPI, null);
            }
        } else if (APIType.ShowAPI == type) {
            // Adding the view is posted as ACTION_SHOW, while tracking and the listener run right
            // away.
            handler.sendEmptyMessage(DBTConstant.ACTION_SHOW);
            List<String> trackURL = DBTCommon.getTrackURL(responseData,
                    "Track_Show");

            for (int i = 0; i < trackURL.size(); i++) {
                final String url = trackURL.get(i);

                // Each show URL waits the first entry's track time in milliseconds, 0 by default.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DBTNetUtil.doTracking(url);
                    }

                }, TypeUtil.ObjectToIntDef(responseData.getData().get(0).getTrackTime(), 0));

            }



            mListener.onDisplayed(viewUI);
        } else if (APIType.CloseAPI == type) {
            List<String> trackURL = DBTCommon.getTrackURL(responseData,
                    "Track_Colse");
            for (int i = 0; i < trackURL.size(); i++) {
                DBTNetUtil.doTracking(trackURL.get(i));
            }
            // The listener gets the closing UI before viewUI and picBitmap are cleared, and
            // clearing the picture lets the next request() proceed.
            mListener.onClosedAd(viewUI);
            viewUI = null;
            picBitmap = null;
        } else if (APIType.ClickAPI == type) {
            List<String> trackURL = DBTCommon.getTrackURL(responseData,
                    "Track_Click");
            for (int i = 0; i < trackURL.size(); i++) {
                DBTNetUtil.doTracking(trackURL.get(i));
            }
            DBTCommon
                    .clickAction(mContext,
                            DBTCommon.getClickActionURL(responseData),
                            responseData);
            mListener.onClicked(viewUI);
        }
    }

    private void showAPIView() {
        // Resetting the flag stops a later picture arrival from showing the ad again.
        requestSuccessAndShow = false;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The context must be an Activity, or this cast throws.
        Activity act = (Activity) mContext;
        // Nothing is added if the Activity is finishing or no UI was built.
        if (!act.isFinishing() && viewUI != null) {
            act.addContentView(viewUI, params);
        }
    }

    /**
     * DBTIViewUI was given this object as its click listener when built, so its taps arrive here.
     */
    public void onClickAPIView(View v) {
        setApiType(APIType.ClickAPI, null);
    }

    public void onClosedOrPassed(View view) {
        // Closing runs close tracking, tells the listener and drops the UI and picture.
        setApiType(APIType.CloseAPI, null);
    }
}
