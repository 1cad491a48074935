package cn.uc.gamesdk.core.view.widget.config;

/**
 * 按钮的配置
 */
public class ButtonConfig extends TextConfig {
	/**
	 * 图标
	 */
	public String icon;
	/**
	 * 图标位置：0左、1上、2右、3下
	 */
	public int iconDirection;
	/**
	 * 按下时的文字颜色
	 */
	public String textPressColor = "#fe8800";
}
