/*
 * Gives the login popup its default geometry: a 450x400 panel, a logo, title and hint text along
 * the top, username and password rows, a tips line, an orange login button, a third-party bar, and
 * a notice and register button anchored at the bottom. Callers can override any public field after
 * construction.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.config;

import android.text.InputType;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.view.widget.config.InputWidgetConfig;
import cn.uc.gamesdk.core.view.widget.config.TextConfig;
import cn.uc.gamesdk.core.view.widget.config.ThirdPartyConfig;

/**
 * 登录界面的配置
 */
public class UCLoginLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig = new ImageViewConfig();
	public TextConfig titleConfig = new TextConfig();
	public TextConfig titleHintsConfig = new TextConfig();
	public InputWidgetConfig usernameInputWidgetConf = new InputWidgetConfig();
	public InputWidgetConfig passwordInputWidgetConf = new InputWidgetConfig();
	public TextConfig tipsConfig = new TextConfig();
	public ButtonConfig buttonConfig = new ButtonConfig();
	public ThirdPartyConfig thirdPartyConfig = new ThirdPartyConfig();
	public TextConfig noticeConfig = new TextConfig();
	public ButtonConfig registerConfig = new ButtonConfig();

	/**
	 * 默认配置：logo在左上，输入框、提示、登录按钮、第三方栏依次往下
	 */
	public UCLoginLayoutConfig() {
		width = 450;
		height = 400;
		bgNormalPath = "popup_bg.9.png";
		logoImageViewConfig.bgNormalPath = "logo.png";
		logoImageViewConfig.leftMargin = logoImageViewConfig.topMargin = titleConfig.topMargin = 12;
		titleConfig.leftMargin = 100;
		usernameInputWidgetConf.width = buttonConfig.width = 400;
		// Both input rows and the button are 60 high, but only the username row gets width 400 and
		// top margin 70.
		usernameInputWidgetConf.height = passwordInputWidgetConf.height = buttonConfig.height = 60;
		usernameInputWidgetConf.topMargin = 70;
		// OR-ing the text class with the password variation makes only the password row mask its
		// input; the username row keeps plain text.
		passwordInputWidgetConf.inputEditTextConfig.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		tipsConfig.topMargin = 195;
		buttonConfig.topMargin = 225;
		buttonConfig.bgNormalPath = "btn_orange.9.png";
		buttonConfig.bgFocusPath = "btn_orange_press.9.png";
		// The bar starts at 300, which is 15 below the button's bottom edge at 225 + 60 = 285.
		thirdPartyConfig.topMargin = 300;
		// The notice and register button share a 12 bottom margin; which horizontal side each
		// takes is left to the inherited defaults.
		noticeConfig.bottomMargin = registerConfig.bottomMargin = 12;
	}
}
