/*
 * Turns an ad response into user actions and reads its links. clickAction plays a .mp4 URL as
 * video; for any other URL it picks download, in-app browser or external browser from the action
 * type of the first data item. The two getters read the tracking URL lists and the click URL from
 * that same first item. Each helper that reads the response uses only index 0 of its data list, so
 * callers must pass a response with at least one item.
 */
package com.weltaria.adsapi.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.weltaria.adsapi.download.DownloadAsyncTask;
import com.weltaria.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DBTCommon {

	public DBTCommon() {
	}

	/**
	 * 点击事件
	 */
	public static void clickAction(Context ctx, String url, DBTAPIBean responseData) {

		// A null or empty URL does nothing; the context and response are not checked here.
		if (url == null || url.length() == 0)
			return;

		// The .mp4 suffix takes priority over the action type, and responseData is not read in
		// this branch.
		if (url.endsWith(".mp4")) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse(url), "video/mp4");
			ctx.startActivity(i);
		} else {
			// Action type codes: "2" downloads, "1" opens DBTWebAct, and "0" or any other value
			// opens the external browser.
			String type = responseData.getData().get(0).getActionType();
			// 启动下载
			if ("2".equals(type)) {
				String[] urlSplit = url.split("/");
				String apkName = urlSplit[urlSplit.length - 1];
				String[] downLoadPath = { url, Environment.getExternalStorageDirectory() + "/" + apkName };
				DownloadAsyncTask asynTask = new DownloadAsyncTask(ctx);
				asynTask.execute(downLoadPath);
			}
			// 启动内置浏览器
			else if ("1".equals(type)) {
				Intent it = new Intent();
				it.setClass(ctx, DBTWebAct.class);
				it.putExtra("Url", url);
				ctx.startActivity(it);
			}
			// 启动外置浏览器
			else if ("0".equals(type)) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				ctx.startActivity(intent);
			}
			// 默认启动外置浏览器
			else {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				ctx.startActivity(intent);
			}
		}
	}

	/**
	 * 根据key获得追踪链接
	 * @param responseData DBTAPIBean
	 * @return url列表，没有时为空列表
	 */
	public static List<String> getTrackURL(DBTAPIBean responseData, String trackType) {

		// Missing map, missing key, null list and empty list all give a new empty list, so callers
		// can loop without null checks. The stored value is cast to ArrayList, so any other type
		// under that key throws ClassCastException.
		Map<String, Object> map = responseData.getData().get(0).getTracking();
		List<String> list = null;
		if (map != null && map.containsKey(trackType))
			list = (ArrayList<String>) map.get(trackType);
		if (list != null && list.size() > 0) {
			return list;
		} else
			return new ArrayList<String>();
	}

	/**
	 * 获取点击事件链接
	 * @return url
	 */
	public static String getClickActionURL(DBTAPIBean responseData) {
		// Gives the "atu" entry of the URL action map as a string, or null when the map or key is
		// absent.
		Map<String, Object> map = responseData.getData().get(0).getUrlAction();
		if (map != null && map.containsKey("atu")) {
			return TypeUtil.ObjectToString(map.get("atu"));
		}
		return null;
	}
}
