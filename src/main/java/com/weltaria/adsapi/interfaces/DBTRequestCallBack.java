/*
 * DBTNetUtil.doGetAsyn reports here on the main thread: the body or the reason.
 */
package com.weltaria.adsapi.interfaces;

public interface DBTRequestCallBack {
	void onRequestComplete(String result);

	void onRequestError(String error);
}
