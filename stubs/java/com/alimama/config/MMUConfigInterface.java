// Stand-in for the mediation SDK (not served by any registry): what the host hands an adapter.
package com.alimama.config;

import android.app.Activity;

public interface MMUConfigInterface {

	/** The Activity the adapter shows its ad in; null when the host has none. */
	Activity getActivity();

	/** Receives each notification the adapter raises, by its method name. */
	void onAdapterNotify(String notification);
}
