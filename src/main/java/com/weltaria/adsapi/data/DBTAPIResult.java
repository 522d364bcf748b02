/*
 * One ad as Gson fills it from the server's JSON; a field the JSON lacks stays null, and every
 * value is read through its getter.
 */
package com.weltaria.adsapi.data;

import java.util.Map;

/**
 * One ad of the server's answer; the field names are the JSON's.
 */
public class DBTAPIResult {
	private String url;
	private String logoUrl;
	private String title;
	private String subhead;
	private String text;
	private String actionType;
	/**
	 * Typed Object because the server may send the delay either as a number or as a numeric
	 * string.
	 */
	private Object trackTime;
	private Map<String, Object> tracking;
	private Map<String, Object> urlAction;

	public String getUrl() {
		return url;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getSubhead() {
		return subhead;
	}

	public String getText() {
		return text;
	}

	public String getActionType() {
		return actionType;
	}

	public Object getTrackTime() {
		return trackTime;
	}

	public Map<String, Object> getTracking() {
		return tracking;
	}

	public Map<String, Object> getUrlAction() {
		return urlAction;
	}
}
