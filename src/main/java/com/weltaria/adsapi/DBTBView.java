/*
 * Shows a banner ad inside a layout view. request() fetches ad data over the network, a successful
 * reply starts asynchronous loads of a logo and a picture, and the picture's arrival posts
 * ACTION_SHOW to the handler. showAction places the picture with a spin-in animation and lays the
 * logo and up to three text lines around it. It then reports the show, fires show tracking after
 * the configured delay, and may schedule ACTION_REQUEST, which clears the bitmaps and requests
 * again. Each state change goes through setApiType, which records the state and calls the
 * listener, so setmListener must be called before request().
 */
package com.weltaria.adsapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.adsapi.data.DBTAPIBean;
import com.weltaria.adsapi.data.DBTCommon;
import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.adsapi.interfaces.DBTBaseView;
import com.weltaria.adsapi.interfaces.DBTListener;
import com.weltaria.adsapi.interfaces.DBTLoadWebImageCallBack;
import com.weltaria.adsapi.interfaces.DBTRequestCallBack;
import com.weltaria.adsapi.interfaces.DBTSize;
import com.weltaria.adsapi.util.DBTLoadWebImage;
import com.weltaria.adsapi.util.DBTNetUtil;
import com.weltaria.adsapi.util.DBTParamesUtil;
import com.weltaria.adsapi.util.DBTRequestUtil;
import com.weltaria.adsapi.util.DBTResponseUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.List;

public class DBTBView extends DBTBaseView implements DBTRequestCallBack,
        DBTLoadWebImageCallBack, View.OnClickListener {

    /**
     * Last state passed to setApiType, overwritten on every call.
     */
    protected DBTConstant.APIType apiType;

    private int mAdapterId;
    private String mLocationId;
    private String mPublisherId;

    /**
     * Ad type sent with every request from this view; DBTIView sends 2 for its ads.
     */
    private final int mAdType = 1;
    /**
     * Parsed reply; showing, text layout and all tracking read its first data entry.
     */
    private DBTAPIBean responseData;

    private Bitmap logoBitmap;
    /**
     * Besides holding the image, a non-null picBitmap marks an ad as loaded: request(), showAction
     * and onAttachedToWindow all test it.
     */
    private Bitmap picBitmap;
    private ImageView imageView;

    private DBTListener mListener;

    private Context mContext;
    /**
     * Rotation interval in seconds; zero keeps the current ad with no new request.
     */
    private int mRotateTime;
    private DBTSize mSize;

    public DBTBView(Context context, int adapterId, String publisherId,
                       String locationId) {
        super(context);

        mContext = context;
        mPublisherId = publisherId;
        mLocationId = locationId;
        mAdapterId = adapterId;
        // initView needs mContext, so it runs only after the fields are set.
        initView();
    }

    /**
     * 创建
     */
    protected void initView() {
        imageView = new ImageView(mContext);
        // Only the picture view carries the click listener, so taps on it are what onClick
        // reports.
        imageView.setOnClickListener(this);
        addView(imageView);
    }

    /**
     * 向服务器发起请求
     */
    public void request() {
        // A hidden (GONE) view that already holds a picture keeps it and makes no request; when
        // the view is visible or invisible, a held picture does not stop a new request.
        if (picBitmap != null && getVisibility() == View.GONE) {
            return;
        }
        // Without a connection the failure reaches the listener synchronously, inside this call.
        if (DBTParamesUtil.isNetworkConnected(mContext)) {
            setApiType(DBTConstant.APIType.RequestStart, null);
            DBTRequestUtil dbtRequestUtil = new DBTRequestUtil();
            String url = dbtRequestUtil.getURL(mContext, mAdapterId, mAdType,
                    mPublisherId, mLocationId);
            // The reply arrives later at onRequestComplete or onRequestError, since this view is
            // passed as the callback.
            DBTNetUtil.doGetAsyn(url, null, this);
        } else {
            setApiType(DBTConstant.APIType.LoadAPIFail, "无网络链接");
        }
    }

    public void onClick(View v) {
        // Clicks run click tracking, the click action and the listener through setApiType.
        setApiType(DBTConstant.APIType.ClickAPI, null);
    }

    public void onRequestComplete(String result) {
        try {
            // Only a reply with status "success" and type "ban" proceeds. A null status or type,
            // an empty data list, or any other exception while parsing lands in the catch and is
            // reported as a parse failure.
            responseData = DBTResponseUtil.getResponseData(result);
            if (responseData.getStatus().equals("success")
                    && responseData.getType().equals("ban")) {
                // The logo and the picture load independently. Only the picture triggers the
                // show, so a logo that arrives later is not drawn by addLogo.
                DBTLoadWebImage.getInstance().loadImageAsyn(
                        responseData.getData().get(0).getLogoUrl(),
                        DBTConstant.LOAD_APILOGO, this);
                DBTLoadWebImage.getInstance().loadImageAsyn(
                        responseData.getData().get(0).getUrl(),
                        DBTConstant.LOAD_APIPICTURE, this);
            } else {
                setApiType(DBTConstant.APIType.LoadAPIFail, "获取数据错误");
            }
        } catch (Exception e) {
            setApiType(DBTConstant.APIType.LoadAPIFail, "解析json部分数据错误");
        }
    }

    public void onRequestError(String error) {
        // The error text from the network layer is passed on unchanged.
        setApiType(DBTConstant.APIType.LoadAPIFail, error);

    }

    public void onLoadSuccess(Bitmap bitmap, int type) {
        // Only the picture's arrival counts as a successful load.
        if (DBTConstant.LOAD_APIPICTURE == type) {
            picBitmap = bitmap;
            setApiType(DBTConstant.APIType.RequestSuccess, null);
        } else if (DBTConstant.LOAD_APILOGO == type) {
            // Storing the logo reports nothing; it is drawn only if it is already here when
            // showAction runs.
            logoBitmap = bitmap;
        }
    }

    public void onLoadError(String error, int type) {
        // A logo that fails to load is ignored, and the ad still shows without it.
        if (DBTConstant.LOAD_APIPICTURE == type) {
            setApiType(DBTConstant.APIType.LoadWebImageFail, error);
        }
    }

    /**
     * ACTION_SHOW shows the loaded picture. ACTION_REQUEST drops it and fetches a new ad for
     * rotation.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was built without a Looper, so these messages run on the looper of the
            // thread that created the view.
            if (msg.what == DBTConstant.ACTION_SHOW) {
                showAction();
            } else if(msg.what == DBTConstant.ACTION_REQUEST) {
                // Clearing picBitmap first matters: with it still set, request() returns early for
                // a GONE view, and the old picture would otherwise count as loaded.
                picBitmap = null;
                logoBitmap = null;
                request();
            }
        }
    };

    protected void showAction() {
        // When the view is not VISIBLE the show is dropped with no report, while the picture stays
        // held.
        if (picBitmap != null && getVisibility() == View.VISIBLE) {
            // The picture takes id 1 so addLogo can anchor to it with BELOW and ALIGN_LEFT. The logo
            // uses 2, title and subhead 3 and 4, the text 5, so these ids must stay distinct.
            imageView.setId(1);
            imageView.setImageBitmap(picBitmap);
            // Picture size comes from getViewLayoutParams, centred horizontally.
            imageView.setLayoutParams(getViewLayoutParams(picBitmap));

            // The set fades in from 0 to 1 alpha, grows from zero size and turns one full circle
            // about the centre, all over 1500 ms. startAnimation runs on this whole view, so the
            // logo and texts added below spin in with it.
            AnimationSet imageAmset = new AnimationSet(true);
            AlphaAnimation imageAmalpha = new AlphaAnimation(0, 1);
            ScaleAnimation imageAmscale = new ScaleAnimation(0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            RotateAnimation imageAmrotate = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            imageAmset.setDuration(1500);
            imageAmset.setInterpolator(new LinearInterpolator());// 插值器速率恒定
            imageAmset.addAnimation(imageAmalpha);
            imageAmset.addAnimation(imageAmscale);
            imageAmset.addAnimation(imageAmrotate);
            startAnimation(imageAmset);

            // The previous ad's logo (id 2) and texts (ids 3 to 5) give way to this ad's.
            for (int id = 2; id <= 5; id++) {
                removeView(findViewById(id));
            }
            addLogo();
            addText();
            // Reporting ShowAPI starts show tracking, calls the listener and may schedule
            // rotation.
            setApiType(DBTConstant.APIType.ShowAPI, null);
        }
    }

    /**
     * Each side is the bitmap's pixel size times screen density, halved and rounded. For a 640×100
     * bitmap at density 3.0 this gives 960×150, at 2.0 it gives 640×100, and at 1.5 it gives
     * 480×75 (480.5 and 75.5 truncated).
     */
    protected RelativeLayout.LayoutParams getViewLayoutParams(Bitmap bitmap) {
        final float scale = getResources().getDisplayMetrics().density;
        int imageViewW = (int) (bitmap.getWidth() * scale / 2 + 0.5);
        int imageViewH = (int) (bitmap.getHeight() * scale / 2 + 0.5);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                imageViewW, imageViewH);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        return lp;
    }

    /**
     * The logo is placed below the picture and aligned with its left edge. A negative top margin
     * equal to the logo bitmap's pixel height then pulls it back up over the picture's bottom-left
     * corner. For a 40×20 logo the margins are (0, -20, -40, 0).
     */
    private void addLogo() {
        if (logoBitmap != null) {
            ImageView imageView = new ImageView(mContext);
            int left = logoBitmap.getWidth();
            int top = logoBitmap.getHeight();

            imageView.setId(2);
            imageView.setImageBitmap(logoBitmap);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // this.imageView is the picture view; the local imageView here is the new logo view.
            params.addRule(RelativeLayout.BELOW, this.imageView.getId());
            params.addRule(RelativeLayout.ALIGN_LEFT, this.imageView.getId());

            imageView.setPadding(0, 0, 0, 0);
            params.setMargins(0, -top, -left, 0);
            this.addView(imageView, params);
        }
    }

    /**
     * Each of title, subhead and text is added only when it is non-null and non-empty, using the
     * first data entry. The subhead goes below the title only if a title was added, and the text
     * goes below the subhead only if a subhead was added; otherwise a view gets no vertical rule.
     * Sizes are 15, 13 and 10 sp, each a single line ending in an ellipsis, with a 10 px left
     * margin.
     */
    @SuppressLint("NewApi")
    private void addText() {
        TextView title = null, subhead = null;
        if (responseData.getData().get(0).getTitle() != null
                && !responseData.getData().get(0).getTitle().isEmpty()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);
            title = new TextView(mContext);
            title.setText(responseData.getData().get(0).getTitle());
            title.setTextSize(15);
            title.setSingleLine();
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setId(3);
            title.getPaint().setFakeBoldText(true); // 加粗
            this.addView(title, params);
        }

        if (responseData.getData().get(0).getSubhead() != null
                && !responseData.getData().get(0).getSubhead().isEmpty()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (title != null)
                params.addRule(RelativeLayout.BELOW, title.getId());

            params.setMargins(10, 0, 0, 0);
            subhead = new TextView(mContext);
            subhead.setText(responseData.getData().get(0).getSubhead());
            subhead.setTextSize(13);
            subhead.setSingleLine();
            subhead.setEllipsize(TextUtils.TruncateAt.END);
            subhead.setId(4);
            this.addView(subhead, params);
        }

        if (responseData.getData().get(0).getText() != null
                && !responseData.getData().get(0).getText().isEmpty()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 0, 0);
            if (subhead != null)
                params.addRule(RelativeLayout.BELOW, subhead.getId());

            TextView text = new TextView(mContext);
            text.setId(5);
            text.setText(responseData.getData().get(0).getText());
            text.setTextSize(10);
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            this.addView(text, params);
        }
    }

    /**
     * Central dispatcher: every outcome except RequestStart calls mListener, which therefore must
     * be set by then.
     */
    private void setApiType(DBTConstant.APIType apiType, String error) {
        this.apiType = apiType;

        if (DBTConstant.APIType.RequestStart == apiType) {
            // a started request is not reported to the listener
        } else if (DBTConstant.APIType.LoadAPIFail == apiType) {
            mListener.onRecieveFailed(this, error);
        } else if (DBTConstant.APIType.LoadWebImageFail == apiType) {
            mListener.onRecieveFailed(this, error);
        } else if (DBTConstant.APIType.RequestSuccess == apiType) {
            mListener.onRecievedSuccess(this);
            // The show is posted to the handler as ACTION_SHOW rather than run here.
            handler.sendEmptyMessage(DBTConstant.ACTION_SHOW);
        } else if (DBTConstant.APIType.ShowAPI == apiType) {
            // Tracking URLs are looked up in the reply by the key "Track_Show".
            List<String> trackURL = DBTCommon.getTrackURL(responseData,
                    "Track_Show");
            for (int i = 0; i < trackURL.size(); i++) {
                final String url = trackURL.get(i);

                // Every show URL waits the same delay in milliseconds: the first entry's track
                // time converted by TypeUtil.ObjectToIntDef with 0 as its default.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DBTNetUtil.doTracking(url);
                    }

                }, TypeUtil.ObjectToIntDef(responseData.getData().get(0).getTrackTime(), 0));
            }

            // The listener hears of the show at once, before any delayed tracking has run.
            mListener.onDisplayed(this);
            // Rotation is scheduled only after a show on screen. mRotateTime is in seconds: 30 gives a
            // 30000 ms delay before ACTION_REQUEST clears the picture and requests again. Zero
            // turns rotation off.
            if (getVisibility() == View.VISIBLE && isAttachedToWindow() && getmRotateTime() != 0) {
                handler.sendEmptyMessageDelayed(DBTConstant.ACTION_REQUEST, getmRotateTime() * 1000);
            }
        } else if (DBTConstant.APIType.CloseAPI == apiType) {
            // Dropping the picture marks no ad as loaded. Close tracking, under the key
            // "Track_Colse", fires at once rather than after a delay.
            picBitmap = null;
            List<String> trackURL = DBTCommon.getTrackURL(responseData,
                    "Track_Colse");
            for (int i = 0; i < trackURL.size(); i++) {
                DBTNetUtil.doTracking(trackURL.get(i));
            }
            mListener.onClosedAd(this);
        } else if (DBTConstant.APIType.ClickAPI == apiType) {
            List<String> trackURL = DBTCommon.getTrackURL(responseData,
                    "Track_Click");
            for (int i = 0; i < trackURL.size(); i++) {
                DBTNetUtil.doTracking(trackURL.get(i));
            }
            // The click action uses the URL that DBTCommon derives from the reply.
            DBTCommon.clickAction(mContext, DBTCommon.getClickActionURL(responseData), responseData);
            mListener.onClicked(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A banner shown while off screen starts rotating when it is put back.
        if (picBitmap != null && getVisibility() == View.VISIBLE && getmRotateTime() != 0) {
            // The same interval, in seconds, as after a show.
            handler.sendEmptyMessageDelayed(DBTConstant.ACTION_REQUEST, getmRotateTime() * 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Rotation stops while the banner is off screen.
        handler.removeMessages(DBTConstant.ACTION_REQUEST);
    }

    public int getVisibility() {
        return super.getVisibility();
    }

    public boolean isShown() {
        return super.isShown();
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            // Hiding the view stops the spin-in; showing it again does not restart the animation.
            clearAnimation();
        }
    }

    /**
     * Must be set before request(), since failures and successes call it.
     */
    public void setmListener(DBTListener mListener) {
        this.mListener = mListener;
    }

    private int getmRotateTime() {
        return mRotateTime;
    }

    /**
     * Seconds; read when a show is reported and on attach.
     */
    public void setmRotateTime(int mRotateTime) {
        this.mRotateTime = mRotateTime;
    }

    private DBTSize getmSize() {
        return mSize;
    }

    public void setmSize(DBTSize mSize) {
        this.mSize = mSize;
    }

    protected DBTAPIBean getResponseData() {
        return responseData;
    }

    /**
     * Subclasses may replace the reply; tracking, texts and clicks then read the new one.
     */
    protected void setResponseData(DBTAPIBean response) {
        responseData = response;
    }

    protected Bitmap getBitmap() {
        return picBitmap;
    }

    /**
     * Setting a picture here makes request(), showAction and onAttachedToWindow treat an ad as
     * loaded.
     */
    protected void setBitmap(Bitmap bitmap) {
        picBitmap = bitmap;
    }
}
