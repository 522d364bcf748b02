/*
 * Ad view lifecycle callbacks; all pass the view except onSpreadPrepareClosed, failures add an
 * error.
 */
package com.weltaria.adsapi.interfaces;

import android.view.View;

public interface DBTListener {
	void onClicked(View view);

	void onDisplayed(View view);

	void onRecievedSuccess(View view);

	void onRecieveFailed(View view, String error);

	void onClosedAd(View view);

	void onSpreadPrepareClosed();
}
