// Stand-in for the mediation SDK (not served by any registry): the base of interstitial adapters.
package com.alimama.config.custom;

import com.alimama.config.MMUConfigInterface;
import com.taobao.newxp.network.SDKEntity;

public abstract class MMUInterstitialCustomAdapter extends MMUCustomAdapter {

	public MMUInterstitialCustomAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
	}

	public abstract void startShowAd();

	public abstract void sendAdapterCancel();

	public void notifyMMUAdShowSuccess() {
		notifyHost("notifyMMUAdShowSuccess");
	}

	public void notifyMMUAdClicked() {
		notifyHost("notifyMMUAdClicked");
	}

	public void notifyMMUAdCloseed() {
		notifyHost("notifyMMUAdCloseed");
	}
}
