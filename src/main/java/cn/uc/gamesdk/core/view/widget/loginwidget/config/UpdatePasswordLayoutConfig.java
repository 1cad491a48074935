/*
 * Gives the change-password popup its default geometry: a 300-high panel with a logo and title,
 * one 400x60 input row, a tips line, an orange confirm button, and a close button in the
 * bottom-right corner.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.config;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.config.ImageViewConfig;
import cn.uc.gamesdk.core.view.widget.config.InputWidgetConfig;
import cn.uc.gamesdk.core.view.widget.config.TextConfig;

/**
 * 修改密码界面的配置
 */
public class UpdatePasswordLayoutConfig extends BaseConfig {
	public ImageViewConfig logoImageViewConfig = new ImageViewConfig();
	public TextConfig titleConfig = new TextConfig();
	public InputWidgetConfig editTextConfig = new InputWidgetConfig();
	public TextConfig tipsConfig = new TextConfig();
	public ButtonConfig buttonConfig = new ButtonConfig();
	public ButtonConfig closedConfig = new ButtonConfig();

	/**
	 * 默认配置：logo在左上，输入框、提示、确定按钮依次往下
	 */
	public UpdatePasswordLayoutConfig() {
		width = 450;
		height = 300;
		bgNormalPath = "popup_bg.9.png";
		logoImageViewConfig.bgNormalPath = "logo.png";
		logoImageViewConfig.leftMargin = logoImageViewConfig.topMargin = titleConfig.topMargin = 12;
		titleConfig.leftMargin = 100;
		editTextConfig.width = buttonConfig.width = 400;
		editTextConfig.height = buttonConfig.height = 60;
		editTextConfig.topMargin = 70;
		// The input row spans 70 to 130, so the tips line starts 5 below it and the button at 165
		// ends at 225, inside the 300-high panel.
		tipsConfig.topMargin = 135;
		buttonConfig.topMargin = 165;
		buttonConfig.bgNormalPath = "btn_orange.9.png";
		buttonConfig.bgFocusPath = "btn_orange_press.9.png";
		// The close button is anchored 12 from both the right and bottom edges.
		closedConfig.rightMargin = closedConfig.bottomMargin = 12;
	}
}
