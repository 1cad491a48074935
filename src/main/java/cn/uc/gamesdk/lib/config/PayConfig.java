/*
 * Keeps phone-bill payment settings in one JSONObject. The constructor parses a saved string,
 * update merges server values key by key, the getters read with opt defaults, and toString yields
 * JSON that can be passed back to the constructor later.
 */
package cn.uc.gamesdk.lib.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 话费充值（KUL）的配置：下载鉴权服务器、应用与用户标识、轮询间隔（秒）、KUL等
 */
public class PayConfig {
	private JSONObject values;

	/**
	 * @param saved 保存过的配置（JSON），为空时是空配置
	 */
	public PayConfig(String saved) {
		try {
			// Null or empty input becomes "{}" so the parser sees valid JSON, and malformed saved
			// text falls back to an empty object instead of failing.
			values = new JSONObject(saved == null || saved.length() == 0 ? "{}" : saved);
		} catch (JSONException e) {
			values = new JSONObject();
		}
	}

	/**
	 * 用服务器返回的值更新配置
	 */
	public void update(JSONObject data) {
		Iterator<String> keys = data.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Keys present in data overwrite existing values, and all other keys are kept.
			put(key, data.opt(key));
		}
	}

	private void put(String key, Object value) {
		try {
			values.put(key, value);
		} catch (JSONException e) {
			// A JSONException from put, such as one for a non-finite number, is rethrown unchecked
			// with the key as its message.
			throw new IllegalArgumentException(key, e);
		}
	}

	public String getServerUrl() {
		return values.optString("serverUrl");
	}

	public String getAppId() {
		return values.optString("appId");
	}

	public String getUserId() {
		return values.optString("userId");
	}

	public int getPollInterval() {
		// A missing or non-numeric value gives 0; the string getters give "" instead.
		return values.optInt("pollInterval");
	}

	public String getKul() {
		return values.optString("kul");
	}

	public void setKul(String kul) {
		put("kul", kul);
	}

	public String getPayAmount() {
		return values.optString("payAmount");
	}

	public void setPayAmount(String payAmount) {
		put("payAmount", payAmount);
	}

	/**
	 * Timeouts are stored in seconds and have no getter here, so they reach other code only
	 * through the JSON from toString.
	 */
	public void setConnectTimeout(int seconds) {
		put("connectTimeout", seconds);
	}

	public void setReadTimeout(int seconds) {
		put("readTimeout", seconds);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
