// Stand-in for the mediation SDK (not served by any registry): the base of banner adapters.
package com.alimama.config.custom;

import android.view.View;
import android.view.ViewGroup;

import com.alimama.config.MMUConfigInterface;
import com.taobao.newxp.network.SDKEntity;

public abstract class MMUBannerCustomAdapter extends MMUCustomAdapter {

	public MMUBannerCustomAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
	}

	/** Puts the adapter's banner into the Activity's content. */
	public void addAdView(View view) {
		getMMUActivity().addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
