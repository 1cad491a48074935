/*
 * Holds two static helpers. The first sends a JSON service call to the SDK server with the current
 * session id added. The second asks the host to open a page by passing a prepared Intent to the
 * core dispatcher's SDK callback listener.
 */
package cn.uc.gamesdk.core.ctrl;

import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用控制类
 * 
 */
public class CommonCtrl {
	private final static String TAG = "CommonCtrl";

	/**
	 * 调用sdk服务器
	 * 
	 * @param paramObj
	 *            通过json形式传递请求参数<br>
	 *            键:url;值:请求sdk server的地址<br>
	 *            键:service;值:业务接口定义的值<br>
	 *            键:data;值:附加参数<br>
	 * @return ApiResponse
	 */
	public static ApiResponse callSdkServer(JSONObject paramObj) {
		ApiResponse response = null;
		try {
			// A missing url gives null, which is passed on to ApiClient.callJson as is.
			String url = paramObj.optString("url", null);

			// A missing service key gives an empty string.
			String service = paramObj.optString("service");

			// 附加参数
			JSONObject jsonParams = paramObj.optJSONObject("data");
			// Without data an empty object is used, so the request still carries sid.
			if (jsonParams == null) {
				jsonParams = new JSONObject();
				Logger.warn(TAG, "callSdkServer", "paramObj 没有data传递");
			}

			// 补充sid
			jsonParams.put("sid", GlobalVars.currentSid);

			response = ApiClient.callJson(url, service, jsonParams.toString(),
					"core_3.4.12.1");
		} catch (JSONException e) {
			Logger.report(TAG, "callSdkServer", "json", e.getMessage(), e, 2,
					"core_3.4.12.1");
			// A JSONException is reported and turned into an error response instead of reaching
			// the caller.
			response = ApiResponse.fromError("");
		}

		return response;
	}

	/**
	 * 此接口可以通过调用宿主实现的接口来打开宿主指定页面。
	 * 
	 * @param uiBusiness
	 * @param url
	 */
	public static void openUi(String uiBusiness, String url) {
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putString("uiBusiness", uiBusiness);
		data.putString("url", url);
		data.putInt("activity_work_type", 2);
		data.putString("from", "core");

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("data", data);

		Bundle params = new Bundle();
		params.putParcelable("intent", intent);
		// The intent is not started here; it goes to the listener with code 0 under the key
		// "intent".
		CoreDispatcher.getInstance().getSdkCallbackListener().callback(
				0, params);
	}
}
