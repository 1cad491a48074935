/*
 * Tries to auto-login the saved account on a background thread and reports the state through
 * CallbackDispatcher. A volatile running flag makes loginGuest() return without effect until the
 * current thread finishes. The thread reads the saved auto-login id and treats a guest or empty id
 * as guest state. Otherwise it may refresh KUL, fetches a credential and logs in. The saved id is
 * cleared when no credential is found or when login fails with code 101.
 */
package cn.uc.gamesdk.core.ctrl;

import cn.uc.gamesdk.core.callback.CallbackDispatcher;
import cn.uc.gamesdk.core.ctrl.login.LoginConfig;
import cn.uc.gamesdk.core.ctrl.login.LoginManager;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.storage.SdkPreferences;
import cn.uc.gamesdk.lib.util.StringUtils;

/**
 * 游客登录控制类
 * 
 */
public class LoginGuestCtrl {
	private static final String TAG = "LoginGuestCtrl";

	private static Thread loginThread = null;
	private static volatile boolean running = false;

	/**
	 * 用户自动登录
	 * <ul>
	 * <li>-800表示游客模式</li>
	 * <li>-801表示自动登录成功</li>
	 * </ul>
	 */
	public static void loginGuest() {
		// A call made while a login is running returns at once and produces no callback.
		if (!running) {
			running = true;
			loginThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Set at the start of every run and never reset in this class.
					GlobalVars.isLoginInteractionMode = true;
					boolean shouldClearCache = true;
					boolean result = false;

					try {
						String sid = SdkPreferences.getAutoLoginId();

						// A guest id returns before the KUL refresh; finally still clears running.
						if (AccountCtrl.isGuestAccount(sid)) {
							GlobalVars.isGuest = true;
							CallbackDispatcher.notifyLoginState(
									-800, "状态:游客状态");
							return;
						}
						// The refresh runs for any non-guest id, including an empty one.
						if (LoginConfig.checkKulOnLogin) {
							LoginManager.refreshKul();
						}

						if (!StringUtils.isNotEmpty(sid)) {
							GlobalVars.isGuest = true;
							CallbackDispatcher.notifyLoginState(
									-800, "状态:游客状态");
							return;
						}

						// 尝试自动登录
						{
							ApiResponse response = null;
							// Credential type 0; an empty credential skips login, leaving result
							// false and shouldClearCache true, so the saved id is cleared.
							String uc = AccountCtrl.getCredential(sid, 0);

							if (StringUtils.isNotEmpty(uc)) {
								response = AccountCtrl.login(sid, uc);
								result = response.isSuccess();

								// 只有错误码为101时才清除保存的帐号
								if (!result) {
									// Example: code 101 clears the saved id; any other failure
									// code keeps it.
									switch (response.getCode()) {
									case 101:
										shouldClearCache = true;
										break;
									default:
										shouldClearCache = false;
										break;
									}
								}
							}
							if (result) {

								GlobalVars.isGuest = false;
								// Saves the same id again after a successful login.
								SdkPreferences.setAutoLoginId(sid);
								CallbackDispatcher
										.notifyLoginState(-801,
												"状态:自动登录成功");

							} else {
								GlobalVars.isGuest = true;
								if (shouldClearCache)
									SdkPreferences.setAutoLoginId("");

								CallbackDispatcher.notifyLoginState(
										-800, "状态:游客状态");
							}
						}

					} catch (Exception e) {
						// An exception sends no login-state callback; finally still resets
						// running.
						Logger.error(TAG, "loginGuest",
								"线程调用loginGuest报错", e);
						return;
					} finally {
						running = false;
					}

				}
			});

			loginThread.start();
		}
	}
}
