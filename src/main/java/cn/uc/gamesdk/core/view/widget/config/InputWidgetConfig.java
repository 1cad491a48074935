/*
 * Pairs an input box config with an action button config for one row, and hides the button from
 * construction onward.
 */
package cn.uc.gamesdk.core.view.widget.config;

/**
 * 输入组件的配置：一行内的输入框和操作按钮
 */
public class InputWidgetConfig extends BaseConfig {
	public InputEditTextConfig inputEditTextConfig = new InputEditTextConfig();
	/**
	 * 操作按钮，默认隐藏
	 */
	public ButtonConfig actionButtonConfig = new ButtonConfig();

	public InputWidgetConfig() {
		// Callers that want the action button must set this flag back to true after construction.
		actionButtonConfig.visibile = false;
	}
}
