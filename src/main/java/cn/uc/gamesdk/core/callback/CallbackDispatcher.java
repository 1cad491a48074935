/*
 * Keeps one static login listener and one pay listener. Each setter replaces the previous
 * listener. notifyLoginState and dispatchPayResult pass their arguments straight through, or do
 * nothing while the matching listener is unset.
 */
package cn.uc.gamesdk.core.callback;

import cn.uc.gamesdk.lib.bean.PaymentResult;
import cn.uc.gamesdk.lib.global.UniversalCallback;

/**
 * 把登录状态与支付结果交给游戏设置的监听器
 */
public class CallbackDispatcher {
	private static UniversalCallback<String> loginListener = null;
	private static UniversalCallback<PaymentResult> payListener = null;

	public static void setLoginListener(UniversalCallback<String> listener) {
		loginListener = listener;
	}

	public static void setPayListener(UniversalCallback<PaymentResult> listener) {
		payListener = listener;
	}

	/**
	 * @param code -800游客状态，-801自动登录成功
	 */
	public static void notifyLoginState(int code, String msg) {
		if (loginListener != null) {
			loginListener.callback(code, msg);
		}
	}

	public static void dispatchPayResult(int status, PaymentResult result) {
		if (payListener != null) {
			payListener.callback(status, result);
		}
	}
}
