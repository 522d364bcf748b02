/*
 * Builds the GET URL for an ad request. First a map of API, device and app fields is assembled,
 * then each pair is URL-encoded and appended to a base address. The timestamp is taken once in the
 * constructor, so every URL built from one instance reports the same rqtime.
 */
package com.weltaria.adsapi.util;

import android.content.Context;

import com.weltaria.adsapi.data.DBTConstant;
import com.weltaria.common.net.NetUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DBTRequestUtil {
	/**
	 * Milliseconds since the epoch at construction, sent as rqtime.
	 */
	private long ts = 0;

	public DBTRequestUtil() {
		ts = System.currentTimeMillis();
	}

	/**
	 * 获取URL
	 */
	public String getURL(Context ctx, int adapterId, int adType, String publisherId, String locationId) {
		String urls = null;
		Map<String, String> params = getURLParamesBan(ctx, adapterId, adType, publisherId, locationId);

		StringBuilder urlBuild = new StringBuilder();
		// The system property dbt.api.url replaces the built-in base address when it is set.
		urlBuild.append(System.getProperty("dbt.api.url", "http://adserver.example/AdsApiServer/api.do"));
		// An empty map would return null rather than the bare base address; the map as built
		// always has entries.
		if (params == null || params.isEmpty())
			return urls;

		urlBuild.append("?");
		// HashMap order is unspecified, so parameter order in the URL can vary. Only values are
		// encoded; keys are fixed names.
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();

			urlBuild.append(param.getKey()).append('=').append(NetUtil.urlEncode(param.getValue()));
			// The '&' goes only between pairs, so {a=1, b=2} gives base?a=1&b=2 with no trailing
			// '&'. urls is refreshed on each pass, so it holds the full string after the last
			// pair.
			if (iterator.hasNext()) {
				urlBuild.append('&');
				urls = urlBuild.toString();
			} else {
				urls = urlBuild.toString();
			}
		}
		return urls;
	}

	/**
	 * 组装请求参数
	 */
	private Map<String, String> getURLParamesBan(Context ctx, int adapterId, int adType, String publisherId, String locationId) {
		// Numbers are stored as strings through toString. A null from any DBTParamesUtil getter is
		// stored as is and later passed to NetUtil.urlEncode.
		Map<String, String> map = new HashMap<String, String>();
		// 常规
		map.put("dbtver", DBTConstant.DBTAPIVersionCode); // 版本号
		map.put("AdapterID", Integer.toString(adapterId)); // Adapter 中的ID
		map.put("pid", publisherId);
		map.put("lid", locationId);
		// oid is the fixed value 00000000, and rqcount asks for one ad per request.
		map.put("oid", "00000000"); // 聚合 Adapter 中的 ID
		map.put("rqtype", Integer.toString(adType)); // 广告类型
		map.put("rqcount", "1"); // 广告数量
		map.put("rqtime", String.valueOf(ts)); // 发起请求毫秒数
		// 设备
		map.put("brd", DBTParamesUtil.getDeviceBrand()); // Android 品牌
		map.put("mode", DBTParamesUtil.getDeviceMode()); // Android 型号
		map.put("os", Integer.toString(DBTParamesUtil.getDeviceOS())); // Android操作系统
		map.put("ip", DBTParamesUtil.getDeviceIP(ctx)); // Android操作系统IP
		map.put("osv", DBTParamesUtil.getDeviceOSVersion()); // Android 操作系统版本
		map.put("net", DBTParamesUtil.getDeviceNetWork(ctx)); // 网络状态
		map.put("ope", Integer.toString(DBTParamesUtil.getDeviceOperators(ctx))); // 网络运营商
		map.put("ua", DBTParamesUtil.getDeviceUA(ctx)); // UA
		map.put("devtype", Integer.toString(DBTParamesUtil.getDeviceType(ctx))); // 设备类型
		map.put("bssid", DBTParamesUtil.getNetBSSID(ctx));
		map.put("ssid", DBTParamesUtil.getNetSSID(ctx));
		map.put("iccid", DBTParamesUtil.getDeviceAndroidICCID(ctx)); // ICCID
		map.put("imei", DBTParamesUtil.getDeviceIMEI(ctx)); // IMEI
		map.put("aid", DBTParamesUtil.getAndroidID(ctx)); // ANDROID ID
		map.put("den", Float.toString(DBTParamesUtil.getDeviceDensity(ctx))); // 屏幕密度
		map.put("sw", Integer.toString(DBTParamesUtil.getDeviceSceenWidth(ctx))); // 宽
		map.put("sh", Integer.toString(DBTParamesUtil.getDeviceSceenHeight(ctx))); // 高
		// 应用
		map.put("debug", Boolean.toString(DBTParamesUtil.getAppIsDebug())); // 应用是否是Debug
		map.put("pk", DBTParamesUtil.getAppPackageName(ctx)); // 包名
		map.put("pn", DBTParamesUtil.getAppName(ctx)); // 应用名
		map.put("pv", Integer.toString(DBTParamesUtil.getAppVersion(ctx))); // 应用版本

		return map;
	}
}
