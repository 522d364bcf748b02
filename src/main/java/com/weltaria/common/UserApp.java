package com.weltaria.common;

import android.util.Log;

public class UserApp {

	/**
	 * Writes to the Android log whatever the adapters' IsDebug flags say.
	 */
	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}
}
