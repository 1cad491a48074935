/*
 * Settings for an input box, adding an enabled flag and an Android input type on top of the text
 * settings.
 */
package cn.uc.gamesdk.core.view.widget.config;

import android.text.InputType;

/**
 * 输入框的配置，text为提示文字
 */
public class InputEditTextConfig extends TextConfig {
	public boolean enabled = true;
	/**
	 * 输入类型，使用时转为int
	 */
	public long inputType = InputType.TYPE_CLASS_TEXT;
}
