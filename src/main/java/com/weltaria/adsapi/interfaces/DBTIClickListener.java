/*
 * DBTIViewUI calls onClickAPIView on picture taps, onClosedOrPassed after closing.
 */
package com.weltaria.adsapi.interfaces;

import android.view.View;

public interface DBTIClickListener {
	void onClickAPIView(View v);

	void onClosedOrPassed(View view);
}
