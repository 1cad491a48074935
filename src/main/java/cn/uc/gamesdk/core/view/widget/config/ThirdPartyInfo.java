/*
 * Carries third-party login settings built around a QQ source and moves them to and from an
 * Android Bundle. fromBundle and toBundle share one key set, several of which differ from the
 * field names ("callbackURL", "loginURL", "src", "switch"). The setters for the appeal URL and the
 * two tip texts ignore empty input so their defaults survive. fromBundle writes the fields
 * directly and skips that guard. buildQqLoginUrl and getIconName give output only when the source
 * is "qq", and isLoginDisabled combines the source, the platform API level and the disable switch.
 */
package cn.uc.gamesdk.core.view.widget.config;

import android.os.Build;
import android.os.Bundle;

import cn.uc.gamesdk.lib.util.StringUtils;

/**
 *第三方登陆配置信息
 * 
 */
public class ThirdPartyInfo {

	public static final String SRC_QQ = "qq";

    private int disableURLRegexSwitch = 0;	
	/** 三方配置，禁用所有三方的开关，当这值为1，所有的三方的开关应该为关闭状态*/
	private int disableSwitch = 0;
	
/**************************   qq信息  ********************************/	
	
	private String appId;
	private String callbackUrl;
	private String interceptRegex;
	private String scope;
	/** 源 如：qq**/
	private String source;
	/** 开启授权的登陆url*/
	private String loginUrl;
	/** 拦截码， 通常为uc_param_str**/
	private String interceptKey;

	/** 是否允许三方登陆； 1 允许; 0 不允许使用 */
	private int isAllowedLogin = 1;
	/** 申訴角色URL */
	private String appealRoleUrl = "http://api.sdk.example/cas/thirdparty/thirdPartyForgotAccount?client_id=17&display=mobile";
	/** 用户名提示信息 */
	private String loginNameVerifyTips = "4-16位字母、数字";
	/** 密码提示信息 */
	private String passwordVerifyTips = "6-20位字符";
	/** 是否隐藏三方登陆初始页面的用户名输入框 ; 1 隐藏; 0 不隐藏 */
	private int isHideInitLoginName = 0;
    	
	
	/**
	 * Builds a fresh instance and overwrites every field from the bundle, so the field
	 * initialisers only matter for keys that the bundle then supplies.
	 */
	public static ThirdPartyInfo fromBundle(Bundle bundle) {
		ThirdPartyInfo info = new ThirdPartyInfo();
		info.appId = bundle.getString("appId");
		info.callbackUrl = bundle.getString("callbackURL");
		info.scope = bundle.getString("scope");
		info.interceptRegex = bundle.getString("interceptRegex");
		info.source = bundle.getString("src");
		info.loginUrl = bundle.getString("loginURL");
		info.interceptKey = bundle.getString("interceptKey");
		// Bundle.getInt returns 0 for a missing key, so a bundle without these keys yields 0 for
		// each switch, including isAllowedLogin, whose field default is 1.
		info.disableURLRegexSwitch = bundle.getInt("disableURLRegexSwitch");
		info.disableSwitch = bundle.getInt("switch");
		info.isAllowedLogin = bundle.getInt("isAllowedLogin");
		// Assigned directly rather than through the setters, so a missing or empty key replaces
		// the default URL and tip texts with null or an empty string.
		info.appealRoleUrl = bundle.getString("appealRoleUrl");
		info.loginNameVerifyTips = bundle.getString("loginNameVerifyTips");
		info.passwordVerifyTips = bundle.getString("passwordVerifyTips");
		info.isHideInitLoginName = bundle.getInt("isHideInitLoginName");

        return info;
	}
	/**
	 * Writes every field under the same keys fromBundle reads, so fromBundle(toBundle())
	 * reproduces all fourteen values.
	 */
	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString("appId", appId);
		b.putString("callbackURL", callbackUrl);
		b.putString("interceptRegex", interceptRegex);
		b.putString("scope", scope);
		b.putString("src", source);
		b.putString("loginURL", loginUrl);
		b.putString("interceptKey", interceptKey);
		b.putInt("disableURLRegexSwitch", disableURLRegexSwitch);
		b.putInt("switch", disableSwitch);
		b.putInt("isAllowedLogin", isAllowedLogin);
		b.putString("appealRoleUrl", appealRoleUrl);
		b.putString("loginNameVerifyTips", loginNameVerifyTips);
		b.putString("passwordVerifyTips", passwordVerifyTips);
		b.putInt("isHideInitLoginName", isHideInitLoginName);
		return b;
	}
	public void setDisableURLRegexSwitch(int disableURLRegexSwitch) {
		this.disableURLRegexSwitch = disableURLRegexSwitch;
	}
	public void setSource(String source) {
		this.source = source;
	} 
	/**
	 * loginUrl is used as a raw prefix, so it must already end in "?" or "&". For example,
	 * loginUrl "L?", appId "A", callbackUrl "C" and scope "S" give
	 * "L?client_id=A&redirect_uri=C&scope=S&response_type=token". Values are not URL-encoded, a
	 * null field prints as "null", and any non-qq source returns "".
	 */
	public String buildQqLoginUrl() {
		String url = "";
		if(SRC_QQ.equals(source)) {
			url = String.format("%sclient_id=%s&redirect_uri=%s&scope=%s&response_type=token", loginUrl, appId, callbackUrl, scope);
		}
		return url;
	}
	public void setDisableSwitch(int disableSwitch) {
		this.disableSwitch = disableSwitch;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	/**
	 * Returns "qq.png" only for the qq source; every other source, including null, gets an empty
	 * name.
	 */
	public String getIconName() {
		if(SRC_QQ.equals(source)) {
			return "qq.png";
		}
		return "";
	}
	
	public void setIsAllowedLogin(int isAllowedLogin) {
		
		this.isAllowedLogin = isAllowedLogin;
	}
	public void setLoginUrl(String loginUrl) {
		
		this.loginUrl = loginUrl;
	}
	public String getSource() {
		return source;
	}
	public void setIsHideInitLoginName(int isHideInitLoginName) {
		this.isHideInitLoginName = isHideInitLoginName;
	}
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}
	public String getAppId() {
		return appId;
	}
	public void setInterceptRegex(String interceptRegex) {
		this.interceptRegex = interceptRegex;
	}
	public String getLoginUrl() {
		return loginUrl;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
	public String getCallbackUrl() {
		return callbackUrl;
	}
	public void setInterceptKey(String interceptKey) {
		this.interceptKey = interceptKey;
	}
	public String getInterceptRegex() {
		return interceptRegex;
	}
	public void setAppealRoleUrl(String appealRoleUrl) {
		// Empty or null input is ignored, so the default appeal URL stays in place.
		if(StringUtils.isNotEmpty(appealRoleUrl)) {
			this.appealRoleUrl = appealRoleUrl;
		}
	}
	public String getScope() {
		return scope;
	}
	public void setLoginNameVerifyTips(String loginNameVerifyTips) {
		// Empty input keeps the default "4-16" character hint.
		if(StringUtils.isNotEmpty(loginNameVerifyTips)) {
			this.loginNameVerifyTips = loginNameVerifyTips;
		}
	}
	public String getInterceptKey() {
		return interceptKey;
	}
	public void setPasswordVerifyTips(String passwordVerifyTips) {
		// Empty input keeps the default "6-20" character hint.
		if(StringUtils.isNotEmpty(passwordVerifyTips)) {
			this.passwordVerifyTips = passwordVerifyTips;
		}
	}
	public int getDisableURLRegexSwitch() {
		return disableURLRegexSwitch;
	}
	public boolean isLoginDisabled() {
		// True for the qq source on API level 7 (ECLAIR_MR1) or lower, or whenever disableSwitch
		// is non-zero for any source. For example, switch 1 on a new device still returns true.
		// isAllowedLogin is not consulted here.
		return (SRC_QQ.equals(source) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) ||  disableSwitch != 0;
	}
	public int getIsAllowedLogin() {
		return isAllowedLogin;
	}
	public String getAppealRoleUrl() {
		return appealRoleUrl;
	}
	public String getLoginNameVerifyTips() {
		return loginNameVerifyTips;
	}
	public String getPasswordVerifyTips() {
		return passwordVerifyTips;
	}
	public int getDisableSwitch() {
		return disableSwitch;
	}
	public int getIsHideInitLoginName() {
		return isHideInitLoginName;
	}

}
