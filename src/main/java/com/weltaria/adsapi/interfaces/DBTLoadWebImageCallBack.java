/*
 * Result of DBTLoadWebImage.loadImageAsyn, on the main thread, echoing the caller's type.
 */
package com.weltaria.adsapi.interfaces;

import android.graphics.Bitmap;

public interface DBTLoadWebImageCallBack {
	void onLoadSuccess(Bitmap bitmap, int type);

	void onLoadError(String error, int type);
}
