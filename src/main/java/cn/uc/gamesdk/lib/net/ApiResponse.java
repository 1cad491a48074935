/*
 * Immutable result of an SDK server call: a code, a message and an optional data object. Instances
 * are built only through the factories. parse reads the server JSON, fromError tags local failures
 * with 99, and failure, pending and create all wrap a code and message with null data.
 */
package cn.uc.gamesdk.lib.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK服务器的响应：code为1时成功，10为网络错误，99为无法解析的响应
 */
public class ApiResponse {
	public static final int CODE_SUCCESS = 1;
	public static final int CODE_NETWORK_ERROR = 10;
	public static final int CODE_BAD_RESPONSE = 99;

	private int code;
	private String message;
	private JSONObject data;

	private ApiResponse(int code, String message, JSONObject data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public static ApiResponse create(int code, String message) {
		return new ApiResponse(code, message, null);
	}

	public static ApiResponse failure(int code, String message) {
		return create(code, message);
	}

	/**
	 * 请求已受理，结果稍后给出
	 */
	public static ApiResponse pending(int code, String message) {
		return create(code, message);
	}

	public static ApiResponse fromError(String message) {
		return create(CODE_BAD_RESPONSE, message);
	}

	/**
	 * 解析服务器返回的 {"code":..,"msg":..,"data":{..}}
	 */
	public static ApiResponse parse(String body) {
		try {
			JSONObject json = new JSONObject(body);
			// code is required, so a missing or non-integer code throws and becomes 99; msg
			// defaults to "" and data to null when absent.
			return new ApiResponse(json.getInt("code"), json.optString("msg"), json.optJSONObject("data"));
		} catch (JSONException e) {
			return fromError("无法解析的响应:" + e.getMessage());
		}
	}

	public boolean isSuccess() {
		// Only code 1 counts as success, so a pending response also returns false.
		return code == CODE_SUCCESS;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public JSONObject getData() {
		return data;
	}
}
