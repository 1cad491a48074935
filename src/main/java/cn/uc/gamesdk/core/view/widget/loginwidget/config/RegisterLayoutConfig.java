/*
 * Gives the register popup its default geometry: a 450x360 panel, a logo and title along the top,
 * two 60-high input rows, a tips line, an orange confirm button, and three buttons anchored 12
 * from the bottom. Callers can override any public field after construction.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.config;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.view.widget.config.InputWidgetConfig;
import cn.uc.gamesdk.core.view.widget.config.TextConfig;

/**
 * 注册界面的配置
 */
public class RegisterLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig = new ImageViewConfig();
	public TextConfig titleConfig = new TextConfig();
	public InputWidgetConfig inputWidgetOneConfig = new InputWidgetConfig();
	public InputWidgetConfig inputWidgetTwoConfig = new InputWidgetConfig();
	public TextConfig tipsConfig = new TextConfig();
	public ButtonConfig buttonConfig = new ButtonConfig();
	public ButtonConfig registerConfig = new ButtonConfig();
	public ButtonConfig licenseConfig = new ButtonConfig();
	public ButtonConfig sendSmsConfig = new ButtonConfig();

	/**
	 * 默认配置：logo在左上，两个输入框、提示、确定按钮依次往下
	 */
	public RegisterLayoutConfig() {
		width = 450;
		height = 360;
		bgNormalPath = "popup_bg.9.png";
		logoImageViewConfig.bgNormalPath = "logo.png";
		// The chained assignment sets logo left, logo top and title top all to 12.
		logoImageViewConfig.leftMargin = logoImageViewConfig.topMargin = titleConfig.topMargin = 12;
		titleConfig.leftMargin = 100;
		// Only the first input row gets width 400 and top margin 70; the second row keeps its
		// inherited defaults for both.
		inputWidgetOneConfig.width = buttonConfig.width = 400;
		inputWidgetOneConfig.height = inputWidgetTwoConfig.height = buttonConfig.height = 60;
		inputWidgetOneConfig.topMargin = 70;
		tipsConfig.topMargin = 195;
		// The button spans 225 to 285, so it sits 30 below the tips line and inside the 360-high
		// panel.
		buttonConfig.topMargin = 225;
		buttonConfig.bgNormalPath = "btn_orange.9.png";
		buttonConfig.bgFocusPath = "btn_orange_press.9.png";
		// The register, license and SMS buttons share a bottom margin of 12; their other
		// positioning stays at the defaults.
		registerConfig.bottomMargin = licenseConfig.bottomMargin = sendSmsConfig.bottomMargin = 12;
	}
}
