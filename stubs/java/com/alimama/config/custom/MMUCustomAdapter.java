// Stand-in for the mediation SDK (not served by any registry): what banner and interstitial
// adapters share.
package com.alimama.config.custom;

import android.app.Activity;

import com.alimama.config.MMUConfigInterface;
import com.taobao.newxp.network.SDKEntity;

public abstract class MMUCustomAdapter {
	private final MMUConfigInterface configInterface;
	private final SDKEntity.Ration ration;

	protected MMUCustomAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		this.configInterface = configInterface;
		this.ration = ration;
	}

	public abstract void startRequestAd();

	public abstract void onFinishClearCache();

	public Activity getMMUActivity() {
		return configInterface.getActivity();
	}

	public String getAPPID() {
		return ration.key;
	}

	protected void notifyHost(String notification) {
		configInterface.onAdapterNotify(notification);
	}

	public void notifyMMUAdRequestAdSuccess() {
		notifyHost("notifyMMUAdRequestAdSuccess");
	}

	public void notifyMMUAdRequestAdFail() {
		notifyHost("notifyMMUAdRequestAdFail");
	}
}
