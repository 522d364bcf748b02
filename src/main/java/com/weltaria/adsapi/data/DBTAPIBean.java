package com.weltaria.adsapi.data;

import java.util.List;

/**
 * The ad server's answer; the field names are the JSON's.
 */
public class DBTAPIBean {
	private String status;
	private String type;
	private List<DBTAPIResult> data;

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public List<DBTAPIResult> getData() {
		return data;
	}
}
