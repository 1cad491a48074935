package cn.uc.gamesdk.core.ctrl.login;

/**
 * 登录选项
 */
public class LoginConfig {
	/**
	 * 自动登录时是否刷新话费充值的KUL
	 */
	public static boolean checkKulOnLogin = false;
}
