/*
 * Sends game-side statistics asynchronously. The category and the JSON content are wrapped in one
 * object and attached with the session id to a GameDataRequest. The request is posted to the
 * ucid.game.gameData service, and failures are only logged.
 */
package cn.uc.gamesdk.core.ctrl;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiCallback;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.request.GameDataRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalDataCtrl {

	protected static final String TAG = "ExternalDataCtrl";

	/**
	 * 提交游戏内部信息的统计数据
	 * 
	 * @param category
	 *            当前的动作 分类
	 * @param obj
	 *            json数据
	 */
	public static void submitExternalData(String category, JSONObject obj) {
		GameDataRequest request = new GameDataRequest();
		request.setSid(GlobalVars.currentSid);

		try {
			// If building fails, the trace is printed and the request is still sent without data.
			request.setData(buildExternalData(category, obj));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.callAsync("ucid.game.gameData", request, new ApiCallback() {
			// Success needs no handling; an error is only logged with its code and message.
			public void onResponse(ApiResponse response) {
				if (!response.isSuccess()) {
					Logger.warn(TAG, "submitExternalData", "游戏数据收集接口出错,"
							+ "出错代码:" + response.getCode() + "," + "出错信息:"
							+ response.getMessage());

				}
			}
		}, "core_3.4.12.1");
	}

	private static JSONObject buildExternalData(String category, JSONObject obj)
			throws JSONException {
		JSONObject data = new JSONObject();
		// Resulting shape: {"content": obj, "category": category}; with org.json, a null obj
		// leaves content out.
		data.put("content", obj);
		data.put("category", category);
		return data;
	}

}
