/*
 * Static helpers that read device, network and app facts from Build, the system services, the
 * network interfaces and the package manager, reading afresh on every call since the class keeps
 * no state. Most need a Context to reach their service; the Build and debugger helpers need none.
 * A caught SecurityException becomes "", and the other fallbacks give "" or 0, so the request
 * builder gets a value instead of an exception in those cases.
 */
package com.weltaria.adsapi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.weltaria.common.utils.TypeUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device and app fields of an ad request. A value Android withholds (no permission, no SIM,
 * no Wi-Fi) comes back empty.
 */
@SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
public class DBTParamesUtil {

	private static NetworkInfo getActiveNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, which both callers below
		// check.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		return info != null && info.isConnected();
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getDeviceMode() {
		return Build.MODEL;
	}

	public static int getDeviceOS() {
		return Build.VERSION.SDK_INT;
	}

	public static String getDeviceOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * @return the first IPv4 address that is not the loopback, "" when there is none
	 */
	public static String getDeviceIP(Context ctx) {
		try {
			// Interfaces and their addresses are walked in enumeration order and the first match
			// wins; any exception on the way ends in the "" below.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// Four raw bytes means IPv4, so 16-byte IPv6 addresses are skipped, as is the
					// loopback 127.0.0.1.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no address to report
		}
		return "";
	}

	/**
	 * @return the active network's type name (WIFI, MOBILE, ...), "" when offline
	 */
	public static String getDeviceNetWork(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		return info == null ? "" : info.getTypeName();
	}

	private static TelephonyManager getTelephony(Context ctx) {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * @return the SIM operator's MCC+MNC as a number, 0 when unknown
	 */
	public static int getDeviceOperators(Context ctx) {
		// The operator code comes as a digit string, so "12345" parses to 12345, while an answer
		// that is no number gives 0.
		return TypeUtil.ObjectToIntDef(getTelephony(ctx).getSimOperator(), 0);
	}

	public static String getDeviceUA(Context ctx) {
		return WebSettings.getDefaultUserAgent(ctx);
	}

	/**
	 * @return 2 for a tablet (a large screen or more), 1 for a phone
	 */
	public static int getDeviceType(Context ctx) {
		int size = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// The size values rise small 1, normal 2, large 3, xlarge 4, so LARGE (3) gives 2 and
		// NORMAL (2) gives 1.
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
	}

	private static WifiInfo getWifi(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo();
	}

	public static String getNetBSSID(Context ctx) {
		// Only a missing permission becomes ""; any other answer, null included, is passed on as
		// given.
		try {
			return getWifi(ctx).getBSSID();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getNetSSID(Context ctx) {
		try {
			return getWifi(ctx).getSSID();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getDeviceAndroidICCID(Context ctx) {
		try {
			return getTelephony(ctx).getSimSerialNumber();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getDeviceIMEI(Context ctx) {
		try {
			return getTelephony(ctx).getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getAndroidID(Context ctx) {
		// ANDROID_ID needs no permission, so nothing is caught here.
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static float getDeviceDensity(Context ctx) {
		return ctx.getResources().getDisplayMetrics().density;
	}

	public static int getDeviceSceenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDeviceSceenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean getAppIsDebug() {
		// Tells whether a debugger is attached right now, not whether the app was built
		// debuggable.
		return Debug.isDebuggerConnected();
	}

	public static String getAppPackageName(Context ctx) {
		return ctx.getPackageName();
	}

	public static String getAppName(Context ctx) {
		// The label as the package manager resolves it from the application info.
		return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
	}

	public static int getAppVersion(Context ctx) {
		try {
			// versionCode is the integer build number, not the versionName text; if the manager
			// cannot find the package, the answer is 0.
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
