// Stand-in for the mediation SDK (not served by any registry): the adapter's configuration entry.
package com.taobao.newxp.network;

public class SDKEntity {

	public static class Ration {
		/** The adapter's key, handed to it by getAPPID(). */
		public final String key;

		public Ration(String key) {
			this.key = key;
		}
	}
}
