/*
 * Adds the session id and a nested game data object to the base request parameters.
 */
package cn.uc.gamesdk.lib.net.request;

import org.json.JSONObject;

/**
 * 游戏数据提交请求
 */
public class GameDataRequest extends ApiRequest {
	public void setSid(String sid) {
		put("sid", sid);
	}

	public void setData(JSONObject data) {
		put("data", data);
	}
}
