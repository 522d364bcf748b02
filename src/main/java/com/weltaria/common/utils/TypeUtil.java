package com.weltaria.common.utils;

public class TypeUtil {

	/**
	 * @return the object's text, "" for null
	 */
	public static String ObjectToString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * Numbers and numeric strings become an int; anything else gives def.
	 */
	public static int ObjectToIntDef(Object obj, int def) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		try {
			return (int) Double.parseDouble(ObjectToString(obj).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
