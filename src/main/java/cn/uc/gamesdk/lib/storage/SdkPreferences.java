/*
 * Reads and writes SDK values in a private SharedPreferences file named ucgamesdk, which is
 * reached through GlobalVars.context, so that context must be set before any call. Every write
 * commits synchronously before returning.
 */
package cn.uc.gamesdk.lib.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * SDK保存在应用SharedPreferences中的数据
 */
public class SdkPreferences {
	public static final String NAME = "ucgamesdk";

	private static SharedPreferences prefs() {
		// Looked up again on each call, so a replaced GlobalVars.context takes effect at once.
		return GlobalVars.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		// A missing key gives "" rather than null.
		return prefs().getString(key, "");
	}

	public static void setString(String key, String value) {
		// commit blocks until the value is written, so a read right after sees it.
		prefs().edit().putString(key, value).commit();
	}

	/**
	 * 话费充值开始时间，-1表示没有进行中的充值
	 */
	public static long getPayStartTime() {
		return prefs().getLong("payStartTime", -1);
	}

	public static void setPayStartTime(long time) {
		prefs().edit().putLong("payStartTime", time).commit();
	}

	/**
	 * Stored as an int with no getter in this class.
	 */
	public static void setHeartbeatInterval(int interval) {
		prefs().edit().putInt("heartbeatInterval", interval).commit();
	}

	public static String getAutoLoginId() {
		return getString("autoLoginId");
	}

	public static void setAutoLoginId(String sid) {
		setString("autoLoginId", sid);
	}
}
