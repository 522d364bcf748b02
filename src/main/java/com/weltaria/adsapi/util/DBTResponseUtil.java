package com.weltaria.adsapi.util;

import com.google.gson.Gson;
import com.weltaria.adsapi.data.DBTAPIBean;

public class DBTResponseUtil {

	/**
	 * Parses the server's JSON; bad JSON throws.
	 */
	public static DBTAPIBean getResponseData(String result) {
		return new Gson().fromJson(result, DBTAPIBean.class);
	}
}
