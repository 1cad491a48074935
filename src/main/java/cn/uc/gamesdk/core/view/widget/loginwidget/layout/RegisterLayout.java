/*
 * Builds a registration-style form panel from a RegisterLayoutConfig and exposes its inputs and
 * clickable parts to callers. The constructor stores the config and then runs buildLayout.
 * buildLayout creates each optional piece (logo, title, up to two inputs with a divider, tips,
 * confirm button, register, license and SMS texts) only when its config is marked visible, places
 * it inside one FrameLayout by gravity and margins, and adds that FrameLayout to this widget. Each
 * view field stays null for a hidden piece, so the setters and getters check for null before
 * touching it. Callers attach listeners after construction, and clearListeners detaches the key
 * and click listeners on the inputs, the button and the register text.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.component.BaseWidget;
import cn.uc.gamesdk.core.view.widget.component.InputWidget;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.RegisterLayoutConfig;
import cn.uc.gamesdk.core.view.widget.util.ViewUtils;
import cn.uc.gamesdk.lib.util.DisplayUtils;
import cn.uc.gamesdk.lib.util.StringUtils;

/**
 * Extends BaseWidget, which supplies context, contentLayout and getLayoutType; the mode given to
 * the constructor is handed straight to that superclass.
 */
public class RegisterLayout extends BaseWidget {
	private static final String LAYOUT_NAME = "RegisterLayout";
	private InputWidget firstInput;
	private TextView tipsView;
	private Button loginButton;
	private TextView registerView;
	private RegisterLayoutConfig registerConfig;

	private ImageView logoView;
	private TextView titleView;
	private TextView licenseView;
	private TextView sendSmsView;
	private InputWidget secondInput;

	public RegisterLayout(Activity activity, int mode, RegisterLayoutConfig registerConfig) {
		super(activity, mode);
		// The config must be stored before buildLayout runs, because every step of the build reads
		// it; swapping these two lines would make the build read a null config.
		this.registerConfig = registerConfig;
		buildLayout();
	}

	@Override
	protected void buildLayout() {
		// Every piece below is added to this FrameLayout, which is attached to the widget only at
		// the end of the build, sized by the config's width and height.
		contentLayout = new FrameLayout(context);
		ViewUtils.setBackground(contentLayout, registerConfig.bgNormalPath);
		// 布局.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(registerConfig.width, registerConfig.height, Gravity.LEFT
				| Gravity.TOP);

		// logo.
		if (registerConfig.logoImageViewConfig.visibile) {
			logoView = new ImageView(context);
			Drawable logoImgDraw = ViewUtils.loadDrawable(context, registerConfig.logoImageViewConfig.bgNormalPath);
			// The logo is set as the view background, so it is stretched to the configured width
			// and height rather than kept at its own size.
			logoView.setBackgroundDrawable(logoImgDraw);
			FrameLayout.LayoutParams logoImgLayoutParams = new FrameLayout.LayoutParams(registerConfig.logoImageViewConfig.width,
					registerConfig.logoImageViewConfig.height, Gravity.LEFT);
			logoImgLayoutParams.leftMargin = registerConfig.logoImageViewConfig.leftMargin;
			logoImgLayoutParams.topMargin = registerConfig.logoImageViewConfig.topMargin;
			contentLayout.addView(logoView, logoImgLayoutParams);
		}

		// 标题.
		if (registerConfig.titleConfig.visibile) {
			titleView = new TextView(context);
			FrameLayout.LayoutParams titleTxtLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.LEFT);
			titleTxtLayoutParams.leftMargin = registerConfig.titleConfig.leftMargin;
			titleTxtLayoutParams.topMargin = registerConfig.titleConfig.topMargin;
			// The title text is parsed as HTML, so markup in the config renders as styling; every
			// other text here is set as a plain string.
			titleView.setText(Html.fromHtml(registerConfig.titleConfig.text));
			titleView.setTextSize(DisplayUtils.scaleTextSize(registerConfig.titleConfig.textSize, DisplayUtils.getDensity()));
			// Color.parseColor throws IllegalArgumentException on a color string it cannot parse,
			// which would abort the whole build; the same holds for every parseColor call below.
			titleView.setTextColor(Color.parseColor(registerConfig.titleConfig.textColor));
			contentLayout.addView(titleView, titleTxtLayoutParams);
		}

		// 主体widget.
			LinearLayout.LayoutParams splitLineparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					DisplayUtils.dipToPx(1), 1);
			splitLineparam.leftMargin = registerConfig.inputWidgetOneConfig.leftMargin;
			splitLineparam.rightMargin = registerConfig.inputWidgetOneConfig.rightMargin;
			// 上面painel.
			LinearLayout inputRootWidget = new LinearLayout(context);
			// This vertical container is created and added even when neither input is visible; in
			// that case it is empty but still takes its background, width and top margin from the
			// first input's config.
			inputRootWidget.setOrientation(LinearLayout.VERTICAL);
			FrameLayout.LayoutParams inputRootWidgetParams = new FrameLayout.LayoutParams(registerConfig.inputWidgetOneConfig.width,
					LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			inputRootWidgetParams.topMargin = registerConfig.inputWidgetOneConfig.topMargin;
			ViewUtils.setStateBackground(inputRootWidget, registerConfig.inputWidgetOneConfig.bgNormalPath, registerConfig.inputWidgetOneConfig.bgFocusPath);
			// 输入框一.
			if (registerConfig.inputWidgetOneConfig.visibile) {
				// firstInput is non-null exactly when this branch ran; the getters, the key setup
				// and clearListeners use that null to detect a hidden input.
				firstInput = new InputWidget(context, registerConfig.inputWidgetOneConfig);
				LinearLayout.LayoutParams firstInputPanelparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						registerConfig.inputWidgetOneConfig.height, 1);
				firstInput.setInputTextSize(DisplayUtils.scaleTextSize(registerConfig.inputWidgetOneConfig.inputEditTextConfig.textSize, DisplayUtils.getDensity()));
				// An enabled edit text takes the configured input type, cast to int. A disabled
				// one gets TYPE_NULL, which leaves the input method in plain key-event mode with
				// no text type.
				if(registerConfig.inputWidgetOneConfig.inputEditTextConfig.enabled){
				    firstInput.getEditText().setInputType((int) registerConfig.inputWidgetOneConfig.inputEditTextConfig.inputType);
				}else{
				    firstInput.getEditText().setInputType(InputType.TYPE_NULL);
				}
				inputRootWidget.addView(firstInput, firstInputPanelparam);
			}
			// 分割线.
			if (registerConfig.inputWidgetTwoConfig.visibile) {
				// The divider is added only when both inputs are shown, so a lone input never gets
				// a stray line next to it.
				if (registerConfig.inputWidgetOneConfig.visibile) {
					TextView splitLine = new TextView(context);
					splitLine.setBackgroundColor(Color.parseColor("#a0a0a0"));
					// setMargins replaces the left and right margins copied from the first input's
					// config above, so the divider is inset 2 raw pixels on each side, while its
					// height goes through dipToPx.
					splitLineparam.setMargins(2, 0, 2, 0);
					inputRootWidget.addView(splitLine, splitLineparam);

				}
				// Set up the same way as the first input, but from the second input's config.
				secondInput = new InputWidget(context, registerConfig.inputWidgetTwoConfig);
				LinearLayout.LayoutParams secondInputPanelparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						registerConfig.inputWidgetTwoConfig.height, 1);
				secondInput.setInputTextSize(DisplayUtils.scaleTextSize(registerConfig.inputWidgetTwoConfig.inputEditTextConfig.textSize, DisplayUtils.getDensity()));
			    if(registerConfig.inputWidgetTwoConfig.inputEditTextConfig.enabled){
			        secondInput.getEditText().setInputType((int) registerConfig.inputWidgetTwoConfig.inputEditTextConfig.inputType);
	            }else{
	                secondInput.getEditText().setInputType(InputType.TYPE_NULL);
	            }
				inputRootWidget.addView(secondInput, secondInputPanelparam);
			}
			// The input panel is added after the logo and title, so it draws above them wherever
			// they overlap; pieces added later draw above it in turn.
			contentLayout.addView(inputRootWidget, inputRootWidgetParams);

		// 提示信息.
		if (registerConfig.tipsConfig.visibile) {
			tipsView = new TextView(context);
			FrameLayout.LayoutParams tipsViewParams = new FrameLayout.LayoutParams(registerConfig.tipsConfig.width,
					registerConfig.tipsConfig.height, Gravity.CENTER_HORIZONTAL);
			tipsViewParams.topMargin = registerConfig.tipsConfig.topMargin;
			tipsView.setText(registerConfig.tipsConfig.text);
			tipsView.setTextSize(DisplayUtils.scaleTextSize(registerConfig.tipsConfig.textSize, DisplayUtils.getDensity()));
			tipsView.setTextColor(Color.parseColor(registerConfig.tipsConfig.textColor));
			contentLayout.addView(tipsView, tipsViewParams);
		}

		// 确定按钮.
		if (registerConfig.buttonConfig.visibile) {
			// The button is built from buttonConfig, and the Enter key in setKeyCallback clicks
			// it.
			loginButton = new Button(context);
			loginButton.setTextColor(Color.parseColor(registerConfig.buttonConfig.textColor));
			ViewUtils.setStateBackground(loginButton, registerConfig.buttonConfig.bgNormalPath, registerConfig.buttonConfig.bgFocusPath);
			FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(registerConfig.buttonConfig.width,
					registerConfig.buttonConfig.height, Gravity.CENTER_HORIZONTAL);
			buttonLayoutParams.topMargin = registerConfig.buttonConfig.topMargin;
			loginButton.setText(registerConfig.buttonConfig.text);
			loginButton.setTextSize(DisplayUtils.scaleTextSize(registerConfig.buttonConfig.textSize, DisplayUtils.getDensity()));
			contentLayout.addView(loginButton, buttonLayoutParams);
		}

		// 注册.
		if (registerConfig.registerConfig.visibile) {
			registerView = new TextView(context);
			ViewUtils.setStateBackground(registerView, registerConfig.registerConfig.bgNormalPath, registerConfig.registerConfig.bgFocusPath);
			// The register text is anchored bottom-right; its width wraps the text and its height
			// is fixed by the config.
			FrameLayout.LayoutParams registerViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					registerConfig.registerConfig.height, Gravity.RIGHT | Gravity.BOTTOM);
			registerViewLayoutParams.rightMargin = registerConfig.registerConfig.rightMargin;
			registerViewLayoutParams.bottomMargin = registerConfig.registerConfig.bottomMargin;
			registerView.setText(registerConfig.registerConfig.text);

			registerView.setTextSize(DisplayUtils.scaleTextSize(registerConfig.registerConfig.textSize, DisplayUtils.getDensity()));
			// The text color is a state list built from the normal and pressed colors in the
			// config.
			registerView.setTextColor(ViewUtils.createColorStateList(registerConfig.registerConfig.textColor, registerConfig.registerConfig.textPressColor));
			registerView.setGravity(Gravity.CENTER_VERTICAL);
			// The icon is loaded only when a path is set. iconDirection picks the side: 1 top, 2
			// right, 3 bottom, and 0 or any other value left, so a value of 7 puts the icon on the
			// left.
			if(StringUtils.isNotEmpty(registerConfig.registerConfig.icon)){
			    Drawable icon = ViewUtils.loadDrawable(context, registerConfig.registerConfig.icon);
			    switch(registerConfig.registerConfig.iconDirection){
			        case 1:
			            // setCompoundDrawablesWithIntrinsicBounds takes left, top, right and
			            // bottom in that order, so the argument slot decides the side, and the
			            // icon keeps its own size.
			            registerView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			            break;
			        case 2:
                        registerView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                        break;
			        case 3:
                        registerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, icon);
                        break;
			        case 0:
			        default: 
			            registerView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
					    break;
			    }
			}
			contentLayout.addView(registerView, registerViewLayoutParams);
		}

		// 许可按钮.
		if (registerConfig.licenseConfig.visibile) {
			licenseView = new TextView(context);
			ViewUtils.setStateBackground(licenseView, registerConfig.licenseConfig.bgNormalPath, registerConfig.licenseConfig.bgFocusPath);
			// The license and SMS texts are both anchored bottom-left, so only their left and
			// bottom margins keep them apart when both are shown.
			FrameLayout.LayoutParams licenseViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					registerConfig.licenseConfig.height, Gravity.LEFT | Gravity.BOTTOM);
			licenseViewLayoutParams.leftMargin = registerConfig.licenseConfig.leftMargin;
			licenseViewLayoutParams.bottomMargin = registerConfig.licenseConfig.bottomMargin;
			licenseView.setText(registerConfig.licenseConfig.text);

			licenseView.setTextSize(DisplayUtils.scaleTextSize(registerConfig.licenseConfig.textSize, DisplayUtils.getDensity()));
			licenseView.setTextColor(ViewUtils.createColorStateList(registerConfig.licenseConfig.textColor, registerConfig.licenseConfig.textPressColor));
			licenseView.setGravity(Gravity.CENTER_VERTICAL);
			contentLayout.addView(licenseView, licenseViewLayoutParams);
		}

		// 短信按钮
		if (registerConfig.sendSmsConfig.visibile) {
			sendSmsView = new TextView(context);
			ViewUtils.setStateBackground(sendSmsView, registerConfig.sendSmsConfig.bgNormalPath, registerConfig.sendSmsConfig.bgFocusPath);
			FrameLayout.LayoutParams sendSmsViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					registerConfig.sendSmsConfig.height, Gravity.LEFT | Gravity.BOTTOM);
			sendSmsViewLayoutParams.leftMargin = registerConfig.sendSmsConfig.leftMargin;
			sendSmsViewLayoutParams.bottomMargin = registerConfig.sendSmsConfig.bottomMargin;
			sendSmsView.setText(registerConfig.sendSmsConfig.text);

			sendSmsView.setTextSize(DisplayUtils.scaleTextSize(registerConfig.sendSmsConfig.textSize, DisplayUtils.getDensity()));
			sendSmsView.setTextColor(ViewUtils.createColorStateList(registerConfig.sendSmsConfig.textColor, registerConfig.sendSmsConfig.textPressColor));
			sendSmsView.setGravity(Gravity.CENTER_VERTICAL);
			contentLayout.addView(sendSmsView, sendSmsViewLayoutParams);
		}
		// 添加整个布局.
		addView(contentLayout, layoutParams);
		// The widget wraps its content and sits at the top of a FrameLayout parent, so the fixed
		// config size of contentLayout decides the widget's size.
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	/**
	 * Installs the same key handling on each input that was built. Call it after construction; a
	 * hidden input has no edit text and is skipped.
	 */
	public void setKeyCallback(final KeyEvent.Callback callback) {
		if (firstInput != null) {
			firstInput.getEditText().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only the first key-down of a press reacts, so holding Back or Enter does not
					// repeat the action.
					if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							callback.onKeyDown(keyCode, event);
						} else if (keyCode == KeyEvent.KEYCODE_ENTER && loginButton != null) {
							// Enter submits by clicking the confirm button, which runs whatever
							// setLoginClickListener installed; nothing happens when the button is
							// hidden.
							loginButton.performClick();
						}
					}
					// Returning false leaves the event unconsumed, so the edit text's normal
					// handling of the key still runs after this listener.
					return false;
				}
			});
		}
		if (secondInput != null) {
			secondInput.getEditText().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							callback.onKeyDown(keyCode, event);
						} else if (keyCode == KeyEvent.KEYCODE_ENTER && loginButton != null) {
							loginButton.performClick();
						}
					}
					return false;
				}
			});
		}
	}

	/**
	 * Does nothing when the button was hidden; otherwise the listener is wrapped and receives the
	 * clicked view.
	 */
	public void setLoginClickListener(final View.OnClickListener listener) {
		if (loginButton != null) {
			loginButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onClick(v);

				}
			});
		}
	}

	public void setSecondInputText(String text) {
		// Acts only when getLayoutType returns 4, and in that case the second input must have been
		// built.
		if (4 == getLayoutType()) {
			secondInput.getEditText().setText(text);
		}
	}
	
	
	public void setInputTexts(String firstInputText,String secondInputText){
		// Acts only when getLayoutType returns 5, and then writes both inputs, so both must have
		// been built.
		if (5 == getLayoutType()) {
			firstInput.getEditText().setText(firstInputText);
			secondInput.getEditText().setText(secondInputText);
		}
	}

	@Override
	public BaseConfig getConfig() {
		return registerConfig;
	}

	public void setRegisterClickListener(View.OnClickListener register) {
		if (registerView != null) {
			registerView.setOnClickListener(register);
		}
	}

	/**
	 * Unlike setInputTexts, this checks no layout type, so both inputs must exist when it is
	 * called.
	 */
	public void fillInputTexts(String text1, String text2) {
		firstInput.getEditText().setText(text1);
		secondInput.getEditText().setText(text2);
		
	}

	@Override
	public void clearListeners() {
		if(firstInput!=null){
			firstInput.getEditText().setOnKeyListener(null);
		}
		if(secondInput!=null){
			secondInput.getEditText().setOnKeyListener(null);
		}
		if(loginButton!=null){
			loginButton.setOnClickListener(null);
		}
		if(registerView!=null){
			registerView.setOnClickListener(null);
		}
		
	}

	public void setLicenseClickListener(View.OnClickListener license) {
		if (licenseView != null) {
			licenseView.setOnClickListener(license);
		}
		
	}

	/**
	 * Returns an empty string rather than null when the second input was hidden, so callers can
	 * compare the text without a null check.
	 */
	public String getSecondInputText() {
		if(secondInput == null){
			return "";
		}
		return secondInput.getEditText().getText().toString();
	}

	public String getFirstInputText() {
		if(firstInput == null){
			return "";
		}
		return firstInput.getEditText().getText().toString();
	}

	/**
	 * Reads the config flag rather than the view, so it reports what buildLayout was told to
	 * build.
	 */
	public Boolean isFirstInputVisible() {
		return registerConfig.inputWidgetOneConfig.visibile;
	}

	public InputWidget getFirstInput() {
		return firstInput;
	}

	public InputWidget getSecondInput() {
		return secondInput;
		
	}

	/**
	 * Focuses the first input if it is visible, otherwise the second. This relies on the config
	 * flags still matching what buildLayout built, because the input fields are null otherwise.
	 */
	public void focusVisibleInput() {
		if(registerConfig.inputWidgetOneConfig.visibile){
			firstInput.requestInputFocus();
		}else if(registerConfig.inputWidgetTwoConfig.visibile){
			secondInput.requestInputFocus();
		}
	}

}
