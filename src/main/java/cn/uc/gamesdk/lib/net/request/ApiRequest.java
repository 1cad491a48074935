/*
 * Collects request parameters into one JSONObject through put, which subclasses use for their own
 * fields. toJson returns that same object, so later puts are visible to anyone already holding it.
 */
package cn.uc.gamesdk.lib.net.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数，以JSON发送
 */
public class ApiRequest {
	private JSONObject params = new JSONObject();

	protected void put(String key, Object value) {
		try {
			params.put(key, value);
		} catch (JSONException e) {
			// Rethrown unchecked with the key as the message, so setters need no throws clause.
			throw new IllegalArgumentException(key, e);
		}
	}

	public void setPackageName(String packageName) {
		put("packageName", packageName);
	}

	public void setVersionCode(int versionCode) {
		put("versionCode", versionCode);
	}

	public void setVersionName(String versionName) {
		put("versionName", versionName);
	}

	public JSONObject toJson() {
		return params;
	}
}
