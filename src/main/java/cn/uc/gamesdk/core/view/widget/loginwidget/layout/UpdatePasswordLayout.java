/*
 * Builds a one-input panel from an UpdatePasswordLayoutConfig: logo, title, an input, tips text, a
 * confirm button and a close label. The constructor stores the config and calls buildLayout, which
 * adds each control to the fixed-size contentLayout only when its config's visibile flag is set,
 * leaving the others null. Owners attach key and click listeners, change the tips, clear the
 * input, read it back through getPassword for layout type 7, and detach listeners with
 * clearListeners. Each set method checks its view for null first.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.component.BaseWidget;
import cn.uc.gamesdk.core.view.widget.component.InputWidget;
import cn.uc.gamesdk.core.view.widget.util.ViewUtils;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.UpdatePasswordLayoutConfig;
import cn.uc.gamesdk.lib.util.DisplayUtils;
import cn.uc.gamesdk.lib.util.StringUtils;

public class UpdatePasswordLayout extends BaseWidget{
	private final static String TAG = "UpdatePasswordLayout";
	
	private ImageView logoImage;					//标题logo
	private TextView titleText;					//标题label文字
	private InputWidget editInput;				//单输入组件
	private InputWidget secondInput;
	private TextView tipsText;						//提示信息
	private Button confirmButton;					//确定按钮
	private TextView closeText;					//关闭按钮
	private TextView linkText;
	
	/**
	 * Assigned before buildLayout runs, because that method reads every size, margin, text and
	 * visibility flag from it; getConfig returns it.
	 */
	private UpdatePasswordLayoutConfig layoutConfig;
	
	public UpdatePasswordLayout(Activity activity, int theme, UpdatePasswordLayoutConfig config) {
		super(activity, theme);
		layoutConfig = config;
		// Must come after the assignment above, since buildLayout dereferences layoutConfig
		// throughout.
		buildLayout();
	}

	@Override
	protected void buildLayout() {
		//背景图
		contentLayout = new FrameLayout(context);
		// contentLayout takes the config background and becomes the single child of this widget
		// that holds every control.
		ViewUtils.setBackground(contentLayout, layoutConfig.bgNormalPath);
		
		//把整个内容区域放入一个FrameLayout
		FrameLayout.LayoutParams rootContainerParams = new FrameLayout.LayoutParams(
				layoutConfig.width,
				layoutConfig.height,
				Gravity.LEFT | Gravity.TOP);

		//logo图片
		if (layoutConfig.logoImageViewConfig.visibile) {
			logoImage = new ImageView(context);
			//设置logo图
			Drawable logoNormalBg = ViewUtils.loadDrawable(context, layoutConfig.logoImageViewConfig.bgNormalPath);
			logoImage.setBackgroundDrawable(logoNormalBg);
			FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
					layoutConfig.logoImageViewConfig.width,
					layoutConfig.logoImageViewConfig.height,
					Gravity.LEFT);
			//设置logo边距
			logoParams.leftMargin = layoutConfig.logoImageViewConfig.leftMargin;
			logoParams.topMargin = layoutConfig.logoImageViewConfig.topMargin;
			
			contentLayout.addView(logoImage, logoParams);
		}
		
		//标题
		if (layoutConfig.titleConfig.visibile) {
			// The title is parsed with Html.fromHtml, so titleConfig.text may carry markup; its
			// size is scaled through DisplayUtils.scaleSize like every text here, and
			// Color.parseColor throws on an unparseable colour string.
			titleText = new TextView(context);
			//设置标题边距
			FrameLayout.LayoutParams titleTextParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, 
					Gravity.LEFT);
			titleTextParams.leftMargin = layoutConfig.titleConfig.leftMargin;
			titleTextParams.topMargin = layoutConfig.titleConfig.topMargin;
			
			//设置标题内容、大小、颜色
			titleText.setText(Html.fromHtml(layoutConfig.titleConfig.text));
			titleText.setTextSize(DisplayUtils.scaleSize(
					layoutConfig.titleConfig.textSize, 
					DisplayUtils.getScale()));
			titleText.setTextColor(Color.parseColor(layoutConfig.titleConfig.textColor));
			
			contentLayout.addView(titleText, titleTextParams);
		}
		
		//设置输入框个参数
		FrameLayout.LayoutParams editTextParams = new FrameLayout.LayoutParams(
				layoutConfig.editTextConfig.width, 
				layoutConfig.editTextConfig.height,
				Gravity.CENTER_HORIZONTAL);
		//设置输入框上边距
		editTextParams.topMargin = layoutConfig.editTextConfig.topMargin;
		
		//输入组件
		if (layoutConfig.editTextConfig.visibile) {
			// Here the InputWidget itself, not a wrapping container, gets the size, top margin and
			// state background from editTextConfig.
			editInput = new InputWidget(context, layoutConfig.editTextConfig);
			editInput.setInputTextSize(DisplayUtils.scaleSize(
					layoutConfig.editTextConfig.inputEditTextConfig.textSize, 
					DisplayUtils.getScale()));
			//设置输入类型
			if (layoutConfig.editTextConfig.inputEditTextConfig.enabled) {
				// An enabled input takes the configured input type cast to int; a disabled one
				// gets InputType.TYPE_NULL instead.
				editInput.getEditText().setInputType(
						(int)layoutConfig.editTextConfig.inputEditTextConfig.inputType);
			}	
			else {
				editInput.getEditText().setInputType(InputType.TYPE_NULL);
			}
			//设置背景
			ViewUtils.setStateBackground(editInput, 
					layoutConfig.editTextConfig.bgNormalPath,
					layoutConfig.editTextConfig.bgFocusPath);
			contentLayout.addView(editInput, editTextParams);
		}
				
		//提示信息
		if (layoutConfig.tipsConfig.visibile) {
			// The initial tips are parsed as HTML, but setTips later sets plain text, so tags
			// passed to setTips show as typed.
			tipsText = new TextView(context);
			FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(
					layoutConfig.tipsConfig.width,
					layoutConfig.tipsConfig.height,
					Gravity.CENTER_HORIZONTAL);
			tipsParams.topMargin = layoutConfig.tipsConfig.topMargin;//设置文字上边距
			
			//设置提示信息内容、大小、颜色
			tipsText.setText(Html.fromHtml(layoutConfig.tipsConfig.text));
			tipsText.setTextSize(DisplayUtils.scaleSize(
					layoutConfig.tipsConfig.textSize, 
					DisplayUtils.getScale()));
			tipsText.setTextColor(Color.parseColor(layoutConfig.tipsConfig.textColor));
			
			contentLayout.addView(tipsText, tipsParams);
		}
		
		//确定按钮
		if (layoutConfig.buttonConfig.visibile) {
			// confirmButton stays null when hidden; Enter in the input then clicks nothing and
			// setConfirmClickListener attaches nothing.
			confirmButton = new Button(context);
			confirmButton.setTextColor(Color.parseColor(layoutConfig.buttonConfig.textColor));
			//设置背景
			ViewUtils.setStateBackground(confirmButton, 
					layoutConfig.buttonConfig.bgNormalPath,
					layoutConfig.buttonConfig.bgFocusPath);
			FrameLayout.LayoutParams confirmButtonParams = new FrameLayout.LayoutParams(
					layoutConfig.buttonConfig.width, 
					layoutConfig.buttonConfig.height,
					Gravity.CENTER_HORIZONTAL);
			//设置按钮上边距
			confirmButtonParams.topMargin = layoutConfig.buttonConfig.topMargin;
			
			//设置按钮内容、大小、颜色
			confirmButton.setText(layoutConfig.buttonConfig.text);
			confirmButton.setTextSize(DisplayUtils.scaleSize(
					layoutConfig.buttonConfig.textSize, 
					DisplayUtils.getScale()));
			contentLayout.addView(confirmButton, confirmButtonParams);
		}
		
		//关闭
		if (layoutConfig.closedConfig.visibile) {
			closeText = new TextView(context);
			//设置背景
			ViewUtils.setStateBackground(closeText,
					layoutConfig.closedConfig.bgNormalPath,
					layoutConfig.closedConfig.bgFocusPath);
			// The close label sits at the bottom-right corner, with wrapped width and the
			// configured height.
			FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					layoutConfig.closedConfig.height,
					Gravity.RIGHT | Gravity.BOTTOM);
			
			//设置关闭组件外边距
			closeParams.rightMargin = layoutConfig.closedConfig.rightMargin;
			closeParams.bottomMargin = layoutConfig.closedConfig.bottomMargin;
			//设置关闭组件内容、大小、颜色
			closeText.setText(layoutConfig.closedConfig.text);
			closeText.setTextSize(DisplayUtils.scaleSize(
					layoutConfig.closedConfig.textSize, 
					DisplayUtils.getScale()));
			// The text colour is a state list that ViewUtils builds from textColor and
			// textPressColor.
			closeText.setTextColor(ViewUtils.createColorStateList(
					layoutConfig.closedConfig.textColor, 
					layoutConfig.closedConfig.textPressColor));
			closeText.setGravity(Gravity.CENTER_VERTICAL);
			
			//显示图标
			if (StringUtils.isNotEmpty(layoutConfig.closedConfig.icon)) {
				// Same side mapping as the other icon labels: 1 top, 2 right, 3 bottom, 4 no icon,
				// any other value the left. For example, 3 passes closeIcon as the fourth
				// argument, the bottom slot.
				Drawable closeIcon = ViewUtils.loadDrawable(context, layoutConfig.closedConfig.icon);
				//设置图标位置
				switch (layoutConfig.closedConfig.iconDirection) {
				case 1:
					closeText.setCompoundDrawablesWithIntrinsicBounds(null, closeIcon, null, null);
					break;
				case 2:
					closeText.setCompoundDrawablesWithIntrinsicBounds(null, null, closeIcon, null);
					break;
				case 3:
					closeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, closeIcon);
					break;
				case 4:
					// Case 4 clears all compound drawables even though the icon was loaded.
					closeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					break;
				default:
					closeText.setCompoundDrawablesWithIntrinsicBounds(closeIcon, null, null, null);
					break;
				}
			}
			contentLayout.addView(closeText, closeParams);
		}
		// contentLayout keeps the config's fixed size at the top-left, while this widget's own
		// params wrap it.
		this.addView(contentLayout, rootContainerParams);
		this.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}
	
	public void setKeyListener(final KeyEvent.Callback keyListener) {
		if (editInput != null) {
			// On the first key-down only, Back is forwarded to keyListener and Enter clicks
			// confirmButton; returning false keeps the EditText's own key handling.
			editInput.getEditText().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent e) {
					if(KeyEvent.ACTION_DOWN == e.getAction() && 0 == e.getRepeatCount()) {
						switch(keyCode) {
						case KeyEvent.KEYCODE_BACK:
							keyListener.onKeyDown(keyCode, e);
							break;
						case KeyEvent.KEYCODE_ENTER:
							if (confirmButton != null) {
								confirmButton.performClick();
							}
						}
					}
					return false;
				}
			});
		}
		if (secondInput != null) {
			secondInput.getEditText().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent e) {
					if(KeyEvent.ACTION_DOWN == e.getAction() && 0 == e.getRepeatCount()) {
						switch(keyCode) {
						case KeyEvent.KEYCODE_BACK:
							keyListener.onKeyDown(keyCode, e);
							break;
						case KeyEvent.KEYCODE_ENTER:
							if (confirmButton != null) {
								confirmButton.performClick();
							}
						}
					}
					return false;
				}
			});
		}
	}
	
	/**
	 * 确认按钮事件
	 * @param listener 执行的代码块
	 */
	public void setConfirmClickListener(final View.OnClickListener listener) {
		if (confirmButton != null) {
			// Wraps the listener so it is called with the confirm button as its view; nothing is
			// attached when the button was not built.
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(v);
				}
			});
		}
	}

	/**
	 * 设置提示文字
	 * @param tips  提示文字
	 */
	public void setTips(String tips) {
		if (tipsText != null) {
			// Sets plain text, replacing the HTML-parsed initial tips.
			tipsText.setText(tips);
		}
	}
	
	@Override
	public BaseConfig getConfig() {
		return layoutConfig;
	}
	
	/**
	 * 清空输入框
	 */
	public void clearInput() {
		if (editInput != null) {
			// Delegates to InputWidget.clearText; nothing happens when the input was not built.
			editInput.clearText();
		}
	}

	/**
	 * 关闭按钮
	 * @param listener 执行代码块
	 */
	public void setCloseClickListener(View.OnClickListener listener) {
		if (closeText != null) {
			closeText.setOnClickListener(listener);
		}
	}
	
	@Override
	public void clearListeners() {
		// Nulls the key listeners and the confirm and close click listeners, undoing
		// setKeyListener, setConfirmClickListener and setCloseClickListener.
		if (editInput != null) {
			editInput.getEditText().setOnKeyListener(null);
		}
		if (secondInput != null) {
			secondInput.getEditText().setOnKeyListener(null);
		}
		if (confirmButton != null) {
			confirmButton.setOnClickListener(null);
		}
		if (closeText != null) {
			closeText.setOnClickListener(null);
		}
	}
	
	/**
	 * 链接文字的单击事件
	 * @param listener 执行的代码块
	 */
	public void setLinkClickListener(final View.OnClickListener listener) {
		if (linkText != null) {
			linkText.setOnClickListener(listener);
		}
	}
	
	/**
	 * 布局类型为7时返回输入框内容，否则返回空串
	 */
	public String getPassword() {
		// Only when the inherited getLayoutType returns 7 is the input read, and then editInput
		// must exist; for any other type an empty string is returned without touching the input.
		if (7 == getLayoutType()) {
			return editInput.getEditText().getText().toString();
		} else {
			return "";
		}
	}
}
