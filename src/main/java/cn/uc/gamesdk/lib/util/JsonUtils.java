/*
 * Reads a string from a JSONObject that may itself be null.
 */
package cn.uc.gamesdk.lib.util;

import org.json.JSONObject;

public class JsonUtils {
	/**
	 * json为null或没有key时返回defaultValue
	 */
	public static String optString(JSONObject json, String key, String defaultValue) {
		return json == null ? defaultValue : json.optString(key, defaultValue);
	}
}
