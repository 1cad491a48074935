/*
 * Runs the two-step KUL setup against one server URL. A download call with appId and userId
 * returns a token, and an auth call with that token returns the KUL. The KUL is written into the
 * PayConfig given through setConfig, and a failure returns the step that failed.
 */
package cn.uc.gamesdk.core.ctrl.cmcc;

import cn.uc.gamesdk.lib.config.PayConfig;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在话费充值服务器上下载并鉴权，取得KUL
 */
public class PayRequest {
	public static final int STEP_DOWNLOAD = 1;
	public static final int STEP_AUTH = 2;

	private String serverUrl;
	private String appId;
	private String userId;
	private PayConfig config = null;

	public PayRequest(String serverUrl, String appId, String userId) {
		this.serverUrl = serverUrl;
		this.appId = appId;
		this.userId = userId;
	}

	/**
	 * @return -1成功（KUL已写入配置），否则为失败的步骤
	 */
	public int execute() {
		ApiResponse download;
		try {
			download = ApiClient.callJson(serverUrl, "pay.kul.download",
					new JSONObject().put("appId", appId).put("userId", userId).toString(), "core_3.4.12.1");
		} catch (JSONException e) {
			return STEP_DOWNLOAD;
		}
		if (!download.isSuccess()) {
			return STEP_DOWNLOAD;
		}
		ApiResponse auth = PayStatus.send(serverUrl, "pay.kul.auth", "token", download.getData().optString("token"));
		if (!auth.isSuccess()) {
			return STEP_AUTH;
		}
		// setConfig must be called before execute gets here, since config starts as null; execute
		// writes the KUL into config but never saves it.
		config.setKul(auth.getData().optString("kul"));
		return -1;
	}

	public PayConfig getConfig() {
		return config;
	}

	public void setConfig(PayConfig config) {
		this.config = config;
	}
}
