/*
 * Runs a phone-bill payment for one amount and returns an ApiResponse. A PayStatus checks the KUL
 * state. If that state is -1, the code logs in and pays on the calling thread. Otherwise query()
 * picks the path. In the 0 path, a worker thread fetches and saves config, waits, logs in, pays,
 * then notifies the account handler and the payment callback and shows a prompt. The caller gets
 * an immediate response instead of waiting. A pay start time kept in SdkPreferences blocks a new
 * worker within 15 minutes of the last one. The worker resets that time to -1 when it ends.
 */
package cn.uc.gamesdk.core.ctrl;

import android.content.Context;

import cn.uc.gamesdk.core.callback.CallbackDispatcher;
import cn.uc.gamesdk.core.ctrl.cmcc.PayRequest;
import cn.uc.gamesdk.core.ctrl.cmcc.PayStatus;
import cn.uc.gamesdk.lib.bean.PaymentResult;
import cn.uc.gamesdk.lib.config.PayConfig;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.storage.SdkPreferences;
import cn.uc.gamesdk.lib.ui.UiHelper;
import cn.uc.gamesdk.lib.util.JsonUtils;
import cn.uc.gamesdk.lib.util.PayUtils;
import cn.uc.gamesdk.lib.util.StringUtils;

import org.json.JSONObject;

/**
 * 中国移动话付业务
 * 
 */
public class CmccPayCtrl {
	private final static String TAG = "CmccPayCtrl";

	private Context context;
	private float amount;
	private PaymentInfo paymentInfo;
	private String gameName;
	/**
	 * Written by pay() and also by the worker thread; pay() returns whatever it holds when the
	 * chosen branch ends.
	 */
	private ApiResponse result = null;

	public CmccPayCtrl(Context ctx, float amount, PaymentInfo payInfo,
			String gameName) {
		this.context = ctx;
		this.amount = amount;
		this.paymentInfo = payInfo;
		this.gameName = gameName;

		// Defaulting to an empty PaymentInfo means status.pay never receives null from this class.
		if (paymentInfo == null)
			paymentInfo = new PaymentInfo();
	}

	/**
	 * 中国移动话付业务入口<br>
	 * 如果支付请求已提交，则会通过<i>AccountCtrl.handleLoginResponse(ApiResponse)</i>处理返回结果<br>
	 * 
	 * @return ApiResponse<br>
	 *         msgId=-7表示充值已在后台进行<br>
	 *         msgId=-8表示请求失败<br>
	 */
	public ApiResponse pay() {
		// The worker thread captures this same instance, so the config it saves is the one that
		// status.login and status.pay run with afterwards.
		final PayStatus status = new PayStatus();
		if (status.getKulState() == -1) {
			if (status.login() == -1) {
				result = status.pay(amount, paymentInfo);
				// Only a successful pay reaches AccountCtrl.handleLoginResponse; a failed result
				// is returned unchanged.
				if (result.isSuccess())
					AccountCtrl.handleLoginResponse(result);
			} else {
				result = ApiResponse.failure(-8, "充值失败,请稍候再次尝试");
				Logger
						.report(
								TAG,
								"pay",
								"unknown",
								new StringBuilder()
										.append("提示信息：充值失败,请稍候再次尝试。\r\n")
										.append("失败步骤：成功获取已保存KUL信息后,登录步骤。\r\n")
										.toString(), null, 3, "core_3.4.12.1");
			}
		} else {
			// 调用查询接口
			switch (status.query()) {
			// 验证失败
			case 1:
				result = ApiResponse.failure(-8, "充值失败,请稍候再次尝试");
				Logger
						.report(
								TAG,
								"pay",
								"unknown",
								new StringBuilder()
										.append("提示信息：充值失败,请稍候再次尝试。\r\n")
										.append("失败步骤：调用查询接口时验证失败或者查询接口网络出现问题。\r\n")
										.toString(), null, 3, "core_3.4.12.1");
				break;
			case 0:
				// The thread is built here but started only if the 15-minute check below passes.
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						// 开始支付
						SdkPreferences.setPayStartTime(System.currentTimeMillis());

						PayConfig config = status.getConfig();
						PayRequest request = new PayRequest(config.getServerUrl(), config
								.getAppId(), config.getUserId());
						request.setConfig(status.getConfig());
						String prompt = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称："
								+ gameName + ",充值" + String.valueOf(amount)
								+ "元）";
						// Only -1 continues to saving config and paying; any other code just
						// clears the start time, with no prompt shown.
						int code = request.execute();
						if (code == -1) {
							// The config the request ended with is copied back and persisted
							// before login and pay run.
							status.setConfig(request.getConfig());
							status.saveConfig();
							// 进行轮询时间等待
							try {
								// getPollInterval is in seconds, so 5 gives a 5000 ms pause; an
								// interrupt only ends the wait early.
								Thread.sleep(status.getConfig().getPollInterval() * 1000);
							} catch (InterruptedException e) {
							}
							if (status.login() == -1) {
								result = status.pay(amount, paymentInfo);
								if (result.isSuccess()) {
									prompt = "您的充值请求已提交,正在处理中。请2-3分钟后查看游戏帐户（游戏名称："
											+ gameName
											+ ",充值"
											+ StringUtils.formatAmount(amount)
											+ "元）";
									AccountCtrl.handleLoginResponse(result);

									PaymentResult bean = new PaymentResult();
									bean.setAmount(amount);
									bean.setPayType(1021);
									bean.setPayTypeName("中国移动手机话费充值");
									// The order id comes from the JSON data of result, with an
									// empty string when the key is absent.
									bean.setOrderId(JsonUtils
											.optString((JSONObject) result.getData(),
													"orderId", ""));

									CallbackDispatcher.dispatchPayResult(0, bean);
								} else {
									Logger
											.report(
													TAG,
													"pay thread",
													"unknown",
													new StringBuilder()
															.append("提示信息：充值失败,请稍候再次尝试。\r\n")
															.append("失败步骤：成功获取已保存KUL信息后,登录步骤。\r\n")
															.toString(), null,
													3, "core_3.4.12.1");
									prompt = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称："
											+ gameName
											+ ",充值"
											+ StringUtils.formatAmount(amount)
											+ "元）";
								}
							} else {
								Logger.report(TAG, "pay thread", "unknown",
										"提示信息：充值失败,请稍候再次尝试。\r\n" + "出错步骤：下载鉴权出错,出错的具体步骤为："
												+ code + "\r\n", null, 3,
										"core_3.4.12.1");
								prompt = "非常抱歉,您的本次充值失败,请您稍后再次尝试（游戏名称："
										+ gameName
										+ ",充值"
										+ StringUtils.formatAmount(amount)
										+ "元）";
							}

							// 结束支付
							SdkPreferences.setPayStartTime(-1);
							// The start time was just reset to -1 on both the success and failure
							// paths, so the next pay() is not blocked.
							UiHelper.showMessage(prompt);
						} else {
							// 结束支付
							SdkPreferences.setPayStartTime(-1);
						}

					}
				});

				// 上次支付开始未满15分钟时不再发起新的支付
				long diff = 0;
				// Example: a start time 10 minutes old is under 900000 ms, so no thread starts and
				// diff becomes -1; 20 minutes old starts the thread; -1 or 0 always starts it.
				long payStartTime = SdkPreferences.getPayStartTime();
				if (payStartTime > 0) {
					if ((System.currentTimeMillis() - payStartTime) > (1000 * 60 * 15))
						thread.start();
					else
						diff = -1;
				} else {
					thread.start();
				}

				// diff is only a flag: -1 means the worker was not started.
				if (diff == -1) {
					result = ApiResponse
							.failure(-8, "充值提交失败。上次充值正在处理中,请不要重复提交。建议您15分钟后再次尝试。");
				} else
					result = ApiResponse
							.pending(-7,
									"充值过程可能需要1-2分钟,请您稍候。您可以返回游戏,但暂时不要退出游戏,避免充值失败。\n如充值成功,您将收到短信扣费通知。请以短信扣费结果为准。");
				break;
			// 查询接口成功获取KUL信息
			case -1:
				// Before login, the config gets the pay amount from PayUtils when it is non-empty,
				// plus fixed timeouts of 30, and is then saved.
				PayConfig config = status.getConfig();
				String payAmount = PayUtils.getPayAmount(context);
				if (payAmount != null && payAmount.length() > 0)
					config.setPayAmount(payAmount);
				config.setConnectTimeout(30);
				config.setReadTimeout(30);
				status.saveConfig();
				if (status.login() == -1) {
					// Here the pay result is returned without being passed to handleLoginResponse.
					result = status.pay(amount, paymentInfo);

				} else {
					result = ApiResponse.failure(-8, "充值失败,请稍候再次尝试");
					Logger
							.report(
									TAG,
									"pay thread",
									"unknown",
									new StringBuilder()
											.append("提示信息：充值失败,请稍候再次尝试。\r\n")
											.append("失败步骤：通过查询接口成功获取KUL信息后,登录步骤。\r\n")
											.toString(), null, 3,
									"core_3.4.12.1");
				}
				break;
			}
		}
		// If query() returns anything other than 1, 0 or -1, no case runs and result keeps its
		// earlier value, null on a first call.
		return result;
	}
}
