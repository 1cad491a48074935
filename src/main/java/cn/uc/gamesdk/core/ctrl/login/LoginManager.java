/*
 * Refreshes the KUL through a new PayStatus and saves the config only when query returns -1, so a
 * failure leaves stored data untouched.
 */
package cn.uc.gamesdk.core.ctrl.login;

import cn.uc.gamesdk.core.ctrl.cmcc.PayStatus;

public class LoginManager {
	/**
	 * 向服务器查询KUL，查到时保存
	 */
	public static void refreshKul() {
		PayStatus status = new PayStatus();
		if (status.query() == -1) {
			status.saveConfig();
		}
	}
}
