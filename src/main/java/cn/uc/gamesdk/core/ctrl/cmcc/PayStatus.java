/*
 * Holds the phone-bill pay config, loaded from the SdkPreferences key cmccPayConfig at
 * construction, and talks to the pay server about the KUL it contains. query refreshes the config
 * from the server, and login and pay use the stored KUL. saveConfig writes the config back;
 * nothing is persisted until it runs. The static send is shared with PayRequest, which passes its
 * own server URL.
 */
package cn.uc.gamesdk.core.ctrl.cmcc;

import cn.uc.gamesdk.lib.config.PayConfig;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.ServerUrls;
import cn.uc.gamesdk.lib.storage.SdkPreferences;
import cn.uc.gamesdk.lib.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话费充值的KUL状态，配置保存在SdkPreferences中
 */
public class PayStatus {
	private static final String KEY_CONFIG = "cmccPayConfig";

	private PayConfig config;

	public PayStatus() {
		config = new PayConfig(SdkPreferences.getString(KEY_CONFIG));
	}

	/**
	 * @return -1已保存KUL，0没有
	 */
	public int getKulState() {
		// Any non-empty KUL counts as saved; an empty one gives 0.
		return StringUtils.isNotEmpty(config.getKul()) ? -1 : 0;
	}

	/**
	 * 向服务器查询KUL
	 * 
	 * @return -1取得KUL；0需先下载鉴权（配置中已有服务器、应用、用户与轮询间隔）；1验证失败或无响应
	 */
	public int query() {
		ApiResponse response = send("pay.kul.query", "sid", GlobalVars.currentSid);
		// Without success or without data the config is left as it was and 1 is returned.
		if (!response.isSuccess() || response.getData() == null) {
			return 1;
		}
		// The server data is merged into the config first, so the KUL check below sees the new
		// value.
		config.update(response.getData());
		return getKulState() == -1 ? -1 : 0;
	}

	/**
	 * 用KUL登录
	 * 
	 * @return -1成功，否则为服务器的错误码
	 */
	public int login() {
		ApiResponse response = send("pay.kul.login", "kul", config.getKul());
		return response.isSuccess() ? -1 : response.getCode();
	}

	/**
	 * 下单，成功时data中有orderId
	 */
	public ApiResponse pay(float amount, PaymentInfo paymentInfo) {
		try {
			// amount goes through StringUtils.formatAmount, while payAmount comes from the saved
			// config rather than from the amount argument.
			JSONObject data = new JSONObject().put("kul", config.getKul()).put("amount", StringUtils.formatAmount(amount))
					.put("payAmount", config.getPayAmount()).put("customInfo", paymentInfo.getCustomInfo());
			return ApiClient.callJson(ServerUrls.getUrl("pay"), "pay.order", data.toString(), "core_3.4.12.1");
		} catch (JSONException e) {
			return ApiResponse.fromError(e.getMessage());
		}
	}

	/**
	 * Sends any service to any URL with a one-key body; a JSON error becomes an error response
	 * instead of an exception.
	 */
	static ApiResponse send(String url, String service, String key, String value) {
		try {
			return ApiClient.callJson(url, service, new JSONObject().put(key, value).toString(), "core_3.4.12.1");
		} catch (JSONException e) {
			return ApiResponse.fromError(e.getMessage());
		}
	}

	private ApiResponse send(String service, String key, String value) {
		return send(ServerUrls.getUrl("pay"), service, key, value);
	}

	public PayConfig getConfig() {
		return config;
	}

	public void setConfig(PayConfig config) {
		this.config = config;
	}

	public void saveConfig() {
		SdkPreferences.setString(KEY_CONFIG, config.toString());
	}
}
