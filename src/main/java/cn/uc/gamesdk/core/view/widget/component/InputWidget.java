/*
 * Lays out one row with an edit text and an action button, both configured once in the constructor
 * from InputWidgetConfig. The getters expose both views for listeners and text, and the helpers
 * act only on the edit text.
 */
package cn.uc.gamesdk.core.view.widget.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.uc.gamesdk.core.view.widget.config.InputEditTextConfig;
import cn.uc.gamesdk.core.view.widget.config.InputWidgetConfig;

/**
 * 输入组件：一行内的输入框和操作按钮
 */
public class InputWidget extends LinearLayout {
	private EditText editText;
	private Button actionButton;

	public InputWidget(Context context, InputWidgetConfig config) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		InputEditTextConfig ec = config.inputEditTextConfig;
		editText = new EditText(context);
		// The long input type is narrowed to int, and the config text becomes the hint, so the
		// field starts empty.
		editText.setInputType((int) ec.inputType);
		editText.setHint(ec.text);
		editText.setTextColor(Color.parseColor(ec.textColor));
		// Width 0 with weight 1 gives the edit text all the space the button leaves.
		addView(editText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		actionButton = new Button(context);
		actionButton.setText(config.actionButtonConfig.text);
		actionButton.setVisibility(config.actionButtonConfig.visibile ? VISIBLE : GONE);
		addView(actionButton);
	}

	public EditText getEditText() {
		return editText;
	}

	public Button getActionButton() {
		return actionButton;
	}

	public void setInputTextSize(float size) {
		// setTextSize(float) takes sp units, unlike the px sizes UpdateGameView sets.
		editText.setTextSize(size);
	}

	public void clearText() {
		editText.setText("");
	}

	public void requestInputFocus() {
		editText.requestFocus();
	}
}
