/*
 * Adds a text string, a hex text color and a text size on top of the base config.
 */
package cn.uc.gamesdk.core.view.widget.config;

/**
 * 文字控件的配置
 */
public class TextConfig extends BaseConfig {
	public String text = "";
	public String textColor = "#ffffff";
	/**
	 * 字号，按480px设计
	 */
	public int textSize = 16;
}
