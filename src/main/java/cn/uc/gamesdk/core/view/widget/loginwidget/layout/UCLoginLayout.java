/*
 * Builds the login panel from a UCLoginLayoutConfig and gives its owner hooks to drive it. The
 * constructor stores the config and calls buildLayout. buildLayout creates each optional control
 * only when its config's visibile flag is set and places it inside contentLayout, a fixed-size
 * FrameLayout; controls left out stay null, so most set methods check for null first. Owners then
 * attach listeners, fill or read the fields, and call loadNotice, which fetches the notice
 * asynchronously, then removes the spinner and fills the notice label through
 * GlobalVars.globalHandler. clearListeners detaches the key listeners on the inputs and the click
 * listeners on the login button and register text.
 */
package cn.uc.gamesdk.core.view.widget.loginwidget.layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.uc.gamesdk.core.notice.NoticeManager;
import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.component.BaseWidget;
import cn.uc.gamesdk.core.view.widget.component.InputWidget;
import cn.uc.gamesdk.core.view.widget.util.ViewUtils;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.UCLoginLayoutConfig;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.util.DisplayUtils;
import cn.uc.gamesdk.lib.util.StringUtils;

import org.json.JSONObject;

//代表授权、登录、注册界面控件组
public class UCLoginLayout extends BaseWidget{
	private final static String TAG = "UCLoginLayout";

	private ImageView logoImage;				//logo图片
	private TextView titleText;					//标题Label
	private TextView titleHints;				//标题提示Label
	private InputWidget usernameInput;			//用户名/手机号登录的输入组件
	private InputWidget passwordInput;			//密码登录的输入组件
	private TextView tipsText;					//密码提示信息
	private Button loginButton;					//登录按钮
	private ThirdPartyLayout thirdPartyWidget;	//第三方控件
	private TextView noticeText;				//公告
	/**
	 * Overlaps the start of the notice row while loadNotice waits; loadNotice removes it from
	 * contentLayout on every callback, whatever the result.
	 */
	private ProgressBar noticeProgress;			//公告加载进度条
	private TextView registerText;				//注册按钮
	
	/**
	 * Assigned before buildLayout runs, because every size, margin, text, colour and visibility
	 * flag is read from it; getConfig returns this same object.
	 */
	private UCLoginLayoutConfig layoutConfig;
	
	public UCLoginLayout(Activity activity, int theme, UCLoginLayoutConfig config) {
		super(activity, theme);
		layoutConfig = config;
		// Must follow the assignment above, since buildLayout dereferences layoutConfig
		// throughout.
		buildLayout();
	}
	
	/**
	 * 生成UI布局
	 */
	@Override
	protected void buildLayout() {
		// contentLayout is the only direct child of this widget; every control below is added to
		// it, and loadNotice later removes the spinner from it.
		contentLayout = new FrameLayout(context);
		ViewUtils.setBackground(contentLayout, layoutConfig.bgNormalPath);
		
		//把整个内容区域放入一个FrameLayout
		FrameLayout.LayoutParams rootContainerParams = new FrameLayout.LayoutParams(
				layoutConfig.width,
				layoutConfig.height,
				Gravity.LEFT | Gravity.TOP);
		
		//初始化logo图片
		if (layoutConfig.logoImageViewConfig.visibile) {
			logoImage = new ImageView(context);
			//设置logo图片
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
		
		//初始化标题
		if (layoutConfig.titleConfig.visibile) {
			// The title is parsed with Html.fromHtml, so titleConfig.text may carry markup such as
			// <b>; the hint text below is set as plain text instead.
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
			// Each text size is the config size passed through DisplayUtils.scaleSize with the
			// current display scale rather than used as-is; the same conversion is applied to
			// every text in this method.
			titleText.setTextSize(DisplayUtils.scaleSize(
					layoutConfig.titleConfig.textSize, 
					DisplayUtils.getScale()));
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
			// every textColor used with it here must be a form such as #RRGGBB.
			titleText.setTextColor(Color.parseColor(layoutConfig.titleConfig.textColor));
			
			contentLayout.addView(titleText, titleTextParams);
		}
		
		//初始化提示文字
		if(layoutConfig.titleHintsConfig.visibile){
			titleHints = new TextView(context);
			FrameLayout.LayoutParams titleHintsParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, 
					Gravity.LEFT);
			titleHintsParams.leftMargin = layoutConfig.titleHintsConfig.leftMargin;
			titleHintsParams.topMargin = layoutConfig.titleHintsConfig.topMargin;
			//设置内容、大小、颜色
			titleHints.setText(layoutConfig.titleHintsConfig.text);
			titleHints.setTextSize(DisplayUtils.scaleSize(
					layoutConfig.titleHintsConfig.textSize, 
					DisplayUtils.getScale()));
			titleHints.setTextColor(Color.parseColor(layoutConfig.titleHintsConfig.textColor));			
			
			contentLayout.addView(titleHints, titleHintsParams);
		}
		
		//底部横线参数
		LinearLayout.LayoutParams inputLineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtils.dipToPx(1), 
				1);
		inputLineParams.leftMargin = layoutConfig.usernameInputWidgetConf.leftMargin;
		inputLineParams.rightMargin = layoutConfig.usernameInputWidgetConf.rightMargin;

		
		//把用户名、密码输入组件放入一个布局内
		LinearLayout inputsContainer = new LinearLayout(context);
		// Username input, divider and password input are stacked vertically in this one container,
		// which takes its width, top margin and state background from the username config even
		// when only the password row is shown.
		inputsContainer.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams inputsContainerParams = new FrameLayout.LayoutParams(
				layoutConfig.usernameInputWidgetConf.width,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL);
		inputsContainerParams.topMargin = layoutConfig.usernameInputWidgetConf.topMargin;

		//设置背景
		ViewUtils.setStateBackground(inputsContainer, 
				layoutConfig.usernameInputWidgetConf.bgNormalPath,
				layoutConfig.usernameInputWidgetConf.bgFocusPath);
		
		//用户名输入框
		if (layoutConfig.usernameInputWidgetConf.visibile) {
			// The InputWidget gets the whole username config; here only its row height and scaled
			// input text size are applied, with weight 1 in the vertical container.
			usernameInput = new InputWidget(context, layoutConfig.usernameInputWidgetConf);
			LinearLayout.LayoutParams usernameInputParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					layoutConfig.usernameInputWidgetConf.height,
					1);
			
			usernameInput.setInputTextSize(DisplayUtils.scaleSize(
					layoutConfig.usernameInputWidgetConf.inputEditTextConfig.textSize, 
					DisplayUtils.getScale()));
			inputsContainer.addView(usernameInput, usernameInputParams);
		}
		
		//底部横线
		if (layoutConfig.passwordInputWidgetConf.visibile) {
			// The 1dp grey divider depends on the password config, so it appears only when a
			// password row follows it and always sits between the two inputs.
			TextView inputLine = new TextView(context);
			inputLine.setBackgroundColor(Color.parseColor("#a0a0a0"));
			// setMargins replaces the left and right margins copied from the username config above
			// with 2 pixels each.
			inputLineParams.setMargins(2, 0, 2, 0);
			inputsContainer.addView(inputLine, inputLineParams);
		}
		
		//密码输入框
		if (layoutConfig.passwordInputWidgetConf.visibile) {
			LinearLayout.LayoutParams pwdInputParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					layoutConfig.passwordInputWidgetConf.height, 1);
			passwordInput = new InputWidget(context, layoutConfig.passwordInputWidgetConf);
			passwordInput.setInputTextSize(DisplayUtils.scaleSize(
					layoutConfig.passwordInputWidgetConf.inputEditTextConfig.textSize, 
					DisplayUtils.getScale()));
			inputsContainer.addView(passwordInput, pwdInputParams);
		}
		// The container is added even when both inputs are hidden, so its top margin and
		// background are still applied.
		contentLayout.addView(inputsContainer, inputsContainerParams);
		
		//提示信息
		if (layoutConfig.tipsConfig.visibile) {
			tipsText = new TextView(context);
			FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(
					layoutConfig.tipsConfig.width,
					layoutConfig.tipsConfig.height,
					Gravity.CENTER_HORIZONTAL);
			tipsParams.topMargin = layoutConfig.tipsConfig.topMargin;//设置文字上边距
			
			//设置提示信息内容、大小、颜色
			tipsText.setText(layoutConfig.tipsConfig.text);
			tipsText.setTextSize(DisplayUtils.scaleSize(
					layoutConfig.tipsConfig.textSize, 
					DisplayUtils.getScale()));
			tipsText.setTextColor(Color.parseColor(layoutConfig.tipsConfig.textColor));
			
			contentLayout.addView(tipsText, tipsParams);
		}
		
		
		//登录按钮
		if (layoutConfig.buttonConfig.visibile) {
			// loginButton stays null when hidden; setLoginClickListener then attaches nothing,
			// Enter in the password field clicks nothing, and getLoginButton returns null.
			loginButton = new Button(context);
			loginButton.setTextColor(Color.parseColor(layoutConfig.buttonConfig.textColor));
			//设置背景
			ViewUtils.setStateBackground(loginButton, 
					layoutConfig.buttonConfig.bgNormalPath,
					layoutConfig.buttonConfig.bgFocusPath);
			FrameLayout.LayoutParams loginButtonParams = new FrameLayout.LayoutParams(
					layoutConfig.buttonConfig.width, 
					layoutConfig.buttonConfig.height,
					Gravity.CENTER_HORIZONTAL);
			//设置按钮上边距
			loginButtonParams.topMargin = layoutConfig.buttonConfig.topMargin;
			
			loginButton.setText(layoutConfig.buttonConfig.text);
			loginButton.setTextSize(DisplayUtils.scaleSize(
					layoutConfig.buttonConfig.textSize, 
					DisplayUtils.getScale()));
			
			contentLayout.addView(loginButton, loginButtonParams);
		}
		
		
		//其它方式登录界面
		if (layoutConfig.thirdPartyConfig.visibile) {
			// The third-party panel gets its own config and is placed like the other horizontally
			// centred rows, below the top of contentLayout by its top margin.
			thirdPartyWidget = new ThirdPartyLayout(context, layoutConfig.thirdPartyConfig);
			FrameLayout.LayoutParams thirdPartyWidgetParams = new FrameLayout.LayoutParams(
					layoutConfig.thirdPartyConfig.width,
					layoutConfig.thirdPartyConfig.height,
					Gravity.CENTER_HORIZONTAL);
			thirdPartyWidgetParams.topMargin = layoutConfig.thirdPartyConfig.topMargin;
			
			contentLayout.addView(thirdPartyWidget, thirdPartyWidgetParams);
		}
		
		//公告文字
		if (layoutConfig.noticeConfig.visibile) {
			// The label first shows the config text; loadNotice replaces it with the fetched title
			// and makes it open the notice dialog.
			noticeText = new TextView(context);
			noticeText.setPadding(0, layoutConfig.noticeConfig.topPadding, 0, 0);//设置字体内边距
			FrameLayout.LayoutParams noticeTextParams = new FrameLayout.LayoutParams(
					layoutConfig.noticeConfig.width,
					layoutConfig.noticeConfig.height,
					Gravity.LEFT | Gravity.BOTTOM);
			//设置公告外边距
			noticeTextParams.leftMargin = layoutConfig.noticeConfig.leftMargin;
			noticeTextParams.bottomMargin = layoutConfig.noticeConfig.bottomMargin;
			//设置内容、大小、颜色
			noticeText.setText(layoutConfig.noticeConfig.text);
			noticeText.setTextSize(DisplayUtils.scaleSize(
					layoutConfig.noticeConfig.textSize, 
					DisplayUtils.getScale()));
			noticeText.setTextColor(Color.parseColor(layoutConfig.noticeConfig.textColor));
			
			
			
			
			noticeText.setGravity(Gravity.CENTER_VERTICAL);
			
			contentLayout.addView(noticeText, noticeTextParams);
			
			//公告加载进度条
			noticeProgress = new ProgressBar(context);
			// The spinner is a square with side noticeConfig.height and the same left and bottom
			// margins as the label, so it covers the left end of the notice row until loadNotice
			// removes it.
			FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
					layoutConfig.noticeConfig.height,
					layoutConfig.noticeConfig.height,
					Gravity.LEFT | Gravity.BOTTOM);
			progressParams.leftMargin = layoutConfig.noticeConfig.leftMargin;
			progressParams.bottomMargin = layoutConfig.noticeConfig.bottomMargin;
			contentLayout.addView(noticeProgress, progressParams);
			
		}
		
		//注册bar
		if (layoutConfig.registerConfig.visibile) {
			registerText = new TextView(context);
			//设置背景
			ViewUtils.setStateBackground(registerText, 
					layoutConfig.registerConfig.bgNormalPath, 
					layoutConfig.registerConfig.bgFocusPath);
			// The register label is anchored to the bottom-right corner; its width wraps the text
			// while its height comes from the config.
			FrameLayout.LayoutParams registerBarParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					layoutConfig.registerConfig.height,
					Gravity.RIGHT | Gravity.BOTTOM);
			
			//设置外边距
			registerBarParams.rightMargin = layoutConfig.registerConfig.rightMargin;
			registerBarParams.bottomMargin = layoutConfig.registerConfig.bottomMargin;

			//设置内容、大小、颜色
			registerText.setText(layoutConfig.registerConfig.text);
			registerText.setTextSize(DisplayUtils.scaleSize(
					layoutConfig.registerConfig.textSize, 
					DisplayUtils.getScale()));
			// The text colour is a state list that ViewUtils builds from textColor and
			// textPressColor, rather than one fixed colour.
			registerText.setTextColor(ViewUtils.createColorStateList(
					layoutConfig.registerConfig.textColor, 
					layoutConfig.registerConfig.textPressColor));
			registerText.setGravity(Gravity.CENTER_VERTICAL);

			//显示图标
			if (StringUtils.isNotEmpty(layoutConfig.registerConfig.icon)) {
				// The icon is loaded only for a non-empty path; iconDirection then picks the side:
				// 1 top, 2 right, 3 bottom, 4 no icon, and any other value, including 0, the left.
				// For example, 2 passes regIcon as the third argument, the right slot of (left,
				// top, right, bottom).
				Drawable regIcon = ViewUtils.loadDrawable(context, layoutConfig.registerConfig.icon);
				
				//设置图片位置
				switch (layoutConfig.registerConfig.iconDirection) {
				case 1:
					registerText.setCompoundDrawablesWithIntrinsicBounds(null, regIcon, null, null);
					break;
				case 2:
					registerText.setCompoundDrawablesWithIntrinsicBounds(null, null, regIcon, null);
					break;
				case 3:
					registerText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, regIcon);
					break;
				case 4:
					// Case 4 clears every compound drawable, so the icon loaded above is not
					// shown.
					registerText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					break;
				default:
					registerText.setCompoundDrawablesWithIntrinsicBounds(regIcon, null, null, null);
					break;
				}
			}
			
			contentLayout.addView(registerText, registerBarParams);
		}
		
		// contentLayout gets the config's fixed width and height at the top-left, while this
		// widget's own params wrap that content.
		this.addView(contentLayout, rootContainerParams);
		
		this.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, 
				Gravity.TOP));
	}
	
	/**
	 * 设置用户名和密码输入框的KeyListener（主要设置返回键的监听）
	 * @param keyListener 监听的代码块
	 */
	public void setKeyListener(final KeyEvent.Callback keyListener) {
		//设置用户名输入框的KeyListener
		if (usernameInput != null) {
			// Only the Back key is forwarded from the username field; Enter is not mapped here,
			// unlike in the password field.
			usernameInput.getEditText().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only the first ACTION_DOWN of a press reaches the switch, so key-up events
					// and auto-repeats while the key is held are ignored.
					if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
						switch(keyCode) {
						case KeyEvent.KEYCODE_BACK:
							keyListener.onKeyDown(keyCode, event);
						}
					}
					// Returning false leaves the event unconsumed, so the EditText's own key
					// handling still runs after the callback.
					return false;
				}
			});
		}
		
		//设置密码输入框的KeyListener
		if (passwordInput != null) {
			passwordInput.getEditText().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
						switch(keyCode) {
						case KeyEvent.KEYCODE_BACK:
							keyListener.onKeyDown(keyCode, event);
							break;
						// Enter in the password field submits by clicking the login button, which
						// runs whatever setLoginClickListener attached.
						case KeyEvent.KEYCODE_ENTER:
							if (loginButton != null) {
								loginButton.performClick();
							}
						}
					}
					return false;
				}
			});
		}
	}
	
	/**
	 * 登录按钮的单击事件
	 * @param listener 执行的代码块
	 */
	public void setLoginClickListener(final View.OnClickListener listener) {
		if (loginButton != null) {
			// The caller's listener is wrapped and invoked with the button as its view; nothing is
			// attached when the button was not built.
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(v);
				}
			});
		}
	}
	
	/**
	 * 用户名输入框清除按钮的单击事件
	 * @param listener 执行的代码块
	 */
	public void setUsernameClearListener(final View.OnClickListener listener) {
		if (usernameInput != null) {
			// The clear button is the username InputWidget's action button.
			usernameInput.getActionButton().setOnClickListener(listener);
		}
	}
	
	/**
	 * 隐藏用户名清除按钮
	 */
	public void hideUsernameClear() {
		if (usernameInput != null) {
			// GONE removes the button from layout as well as from sight, so it takes no space in
			// the input row.
			usernameInput.getActionButton().setVisibility(View.GONE);
		}
	}
	
	/**
	 * 密码输入组件按钮的单击事件
	 * @param listener 执行的代码块
	 */
	public void setThirdPartyClickListener(final View.OnClickListener listener) {
		// The listener is attached to the password InputWidget's action button, and only when both
		// the input and that button exist.
		if (passwordInput!=null && passwordInput.getActionButton()!=null) {
			passwordInput.getActionButton().setOnClickListener(listener);
		}
	}
	
	/**
	 * 加载公告
	 */
	public void loadNotice() {
		// NoticeManager calls back with a result code and the notice JSON; rc is not read, only
		// whether the JSON is null.
		NoticeManager.loadNotice(context, new UniversalCallback<JSONObject>() {
			public void onResult(Integer rc, final JSONObject noticeJson) {
				//主线程移除加载进度条
				GlobalVars.globalHandler.post(new Runnable() {
					@Override
					public void run() {
						// The spinner is removed on every callback, including a null result; the
						// removal is posted to GlobalVars.globalHandler so the view is changed on
						// the main thread.
						contentLayout.removeView(noticeProgress);
					}
				});
				if (noticeJson != null) {
					// Missing title or content keys fall back to empty strings.
					final String title = noticeJson.optString("title", "");
					final String content = noticeJson.optString("content", "");
					//根据showDialog决定是否弹出页面
					if (noticeJson.optBoolean("showDialog", false)) {
						// When showDialog is true the dialog is opened directly from the callback,
						// before the label update below is posted.
						NoticeManager.showNoticeDialog(context, title, content, 0);
					}
					
					//回到主线程显示公告内容
					GlobalVars.globalHandler.post(new Runnable() {
						@Override
						public void run() {
							if (noticeText != null) {
								// The title is wrapped in <u> tags and parsed as HTML, so a title
								// of News becomes <u>News</u> and shows underlined; any markup
								// inside the title is parsed as well.
								noticeText.setText(Html.fromHtml(String.format("<u>%s</u>", title)));
								noticeText.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Logger.logEvent("widget_notice_label_clicked", "", "");
										NoticeManager.showNoticeDialog(context, title, content, 0);
									}
								});
							}
							// The show event is logged even when the notice label was not built.
							Logger.logEvent("widget_notice_label_show", "", "");
						}
					});
				}
			}

			@Override
			public void callback(Integer rc, Object result) {
				// Bridges the untyped callback to onResult; result is cast, so it must be a
				// JSONObject or null.
				onResult(rc, (JSONObject) result);
			}
		});
	}
	
	/**
	 * 设置用户名和密码
	 */
	public void setUsername(String username) {
		// Writes straight to the username field, so usernameInput must have been built; the same
		// holds for setPassword, getUsername and getPassword.
		usernameInput.getEditText().setText(username);
	}
	
	public void setPassword(String password) {
		passwordInput.getEditText().setText(password);
	}

	/**
	 * 移除所有的监听事件
	 */
	@Override
	public void clearListeners() {
		// Clears the key listeners on both inputs and the login and register click listeners;
		// listeners set on the inputs' action buttons stay attached.
		if (usernameInput != null) {
			usernameInput.getEditText().setOnKeyListener(null);
		}
		if (passwordInput != null) {
			passwordInput.getEditText().setOnKeyListener(null);
		}
		if (loginButton != null) {
			loginButton.setOnClickListener(null);
		}
		if (registerText != null) {
			registerText.setOnClickListener(null);
		}
	}
	
	/**
	 * 注册bar的单击事件
	 * @param listener	执行的代码块
	 */
	public void setRegisterClickListener(final View.OnClickListener listener) {
		if (registerText != null) {
			// Setting a click listener on the TextView also makes it clickable.
			registerText.setOnClickListener(listener);
		}
	}
	
	/**
	 * 获取用户名
	 */
	public String getUsername() {
		// Returns the field's current text as a String, empty when nothing was typed.
		return usernameInput.getEditText().getText().toString();
	}
	
	/**
	 * 获取密码
	 */
	public String getPassword() {
		return passwordInput.getEditText().getText().toString();
	}
	
	/**
	 * 获取登录按钮
	 */
	public Button getLoginButton() {
		return loginButton;
	}
	
	/**
	 * 获取用户名输入框
	 */
	public InputWidget getUsernameInput() {
		return usernameInput;
	}
	
	/**
	 * 获取密码输入框
	 */
	public InputWidget getPasswordInput() {
		return passwordInput;
	}
	
	@Override
	public BaseConfig getConfig() {
		// Returns the config passed to the constructor, typed as BaseConfig.
		return layoutConfig;
	}

}
