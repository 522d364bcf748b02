/*
 * Shared constants for the ad API: the version sent with each request, the insertital cache folder
 * name, action and image-load codes, keys for tracking and action URLs, and the ad lifecycle
 * states.
 */
package com.weltaria.adsapi.data;

@SuppressWarnings("unused")
public class DBTConstant {

	/**
	 * Sent as the dbtver request parameter.
	 */
	public static final String DBTAPIVersionCode = "2.0";
	/*
	 * ----------------------------------------------
	 * Insertital
	 * ----------------------------------------------
	 */
	public static final String DBTICacheDir = "insertital";
	/**
	 * The action codes and load codes both use the values 1 and 2, so a bare value does not show
	 * which group it belongs to.
	 */
	public static final int ACTION_SHOW = 0x01;
	public static final int ACTION_REQUEST = 0x02;
	public static final int LOAD_APIPICTURE = 0x01; // 广告图片地址
	public static final int LOAD_APILOGO = 0x02; // 广告logo图地址
	public static final String DBTIShowTrackURLKey = "insShowTrackURL"; // 展示追踪链接key
	public static final String DBTIClickTrackURLKey = "insClickTrackURL"; // 点击追踪链接key
	public static final String DBTIColseTrackURLKey = "ColseTrackURL";
	// 点击链接key
	public static final String DBTIActionURLKey = "insActionURL";

	/*
	 * ----------------------------------------------
	 * About API
	 * ----------------------------------------------
	 */
	/**
	 * 广告接口状态
	 */
	public static enum APIType {
		RequestStart, // 开始请求广告信息
		LoadAPIFail, // 请求广告图片失败
		LoadWebImageFail, // 请求广告Webview图片失败
		RequestSuccess, // 请求广告信息成功
		ShowAPI, // 广告投放成功
		ClickAPI, // 广告点击
		CloseAPI; // 广告关闭
	}
}
