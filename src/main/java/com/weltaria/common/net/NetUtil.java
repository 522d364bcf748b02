package com.weltaria.common.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetUtil {

	/**
	 * UTF-8 URL encoding; null (a value the device withholds) encodes as "".
	 */
	public static String urlEncode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
