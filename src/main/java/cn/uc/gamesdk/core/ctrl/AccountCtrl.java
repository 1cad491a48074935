/*
 * Logs an account in on the ucid server and keeps per-account data in SdkPreferences as a JSON
 * string under "account_" plus the sid. login sends sid and credential. On success,
 * handleLoginResponse sets GlobalVars.currentSid and merges the returned credential and guest flag
 * into the stored object, which isGuestAccount and getCredential read back.
 */
package cn.uc.gamesdk.core.ctrl;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.ServerUrls;
import cn.uc.gamesdk.lib.storage.SdkPreferences;
import cn.uc.gamesdk.lib.util.JsonUtils;
import cn.uc.gamesdk.lib.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号：登录并保存帐号（凭证、是否游客），以sid区分
 */
public class AccountCtrl {
	private static final String KEY_ACCOUNT = "account_";

	/**
	 * An empty sid reads as "{}", and stored text that is not valid JSON yields an empty object,
	 * so readers get defaults instead of an exception.
	 */
	private static JSONObject loadAccount(String sid) {
		try {
			return new JSONObject(StringUtils.isEmpty(sid) ? "{}" : SdkPreferences.getString(KEY_ACCOUNT + sid));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public static boolean isGuestAccount(String sid) {
		return loadAccount(sid).optBoolean("guest", false);
	}

	/**
	 * @param type 凭证类型，目前只保存登录凭证(0)
	 */
	public static String getCredential(String sid, int type) {
		return type == 0 ? loadAccount(sid).optString("credential", "") : "";
	}

	public static ApiResponse login(String sid, String credential) {
		ApiResponse response;
		try {
			JSONObject data = new JSONObject().put("sid", sid).put("credential", credential);
			response = ApiClient.callJson(ServerUrls.getUrl("ucid"), "ucid.user.login", data.toString(), "core_3.4.12.1");
		} catch (JSONException e) {
			response = ApiResponse.fromError(e.getMessage());
		}
		// Failed responses, including a JSON build error, return without touching the stored
		// account or the current sid.
		if (response.isSuccess()) {
			handleLoginResponse(response);
		}
		return response;
	}

	/**
	 * 响应中带sid时设为当前会话，并保存帐号的凭证与游客标记
	 */
	public static void handleLoginResponse(ApiResponse response) {
		JSONObject data = response.getData();
		String sid = JsonUtils.optString(data, "sid", "");
		if (StringUtils.isEmpty(sid)) {
			return;
		}
		GlobalVars.currentSid = sid;
		JSONObject account = loadAccount(sid);
		try {
			// Only keys present in the response are written, so earlier values survive: stored
			// {credential: a, guest: true} plus a response with guest false gives {credential: a,
			// guest: false}.
			if (data.has("credential")) {
				account.put("credential", data.optString("credential"));
			}
			if (data.has("guest")) {
				account.put("guest", data.optBoolean("guest"));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		SdkPreferences.setString(KEY_ACCOUNT + sid, account.toString());
	}
}
