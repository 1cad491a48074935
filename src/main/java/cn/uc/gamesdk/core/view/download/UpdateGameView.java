/*
 * Builds the update dialog's view tree from an UpdateGameDialogConfig and updates it as the
 * download moves. applyConfig must run before any setter, since it creates every child and stores
 * the title format. It rebuilds from scratch, so listeners must be attached again afterwards.
 * Views stack top to bottom as header, extra content, main button and assist button; setProgress
 * writes both the bar and the formatted title.
 */
package cn.uc.gamesdk.core.view.download;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;
import cn.uc.gamesdk.core.view.widget.config.ButtonConfig;
import cn.uc.gamesdk.core.view.widget.config.ExContentConfig;
import cn.uc.gamesdk.core.view.widget.config.ProgressBarConfig;
import cn.uc.gamesdk.core.view.widget.config.TextConfig;
import cn.uc.gamesdk.core.view.widget.config.UpdateGameDialogConfig;
import cn.uc.gamesdk.core.view.widget.util.ViewUtils;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.util.DisplayUtils;

/**
 * 游戏更新弹出框的内容：标题栏（logo、标题、关闭按钮、进度条）、扩展内容、主按钮和辅助按钮
 */
public class UpdateGameView extends LinearLayout {
	/**
	 * DOTALL lets a text span lines, and the lazy group ends each match at its first </text>; e.g.
	 * <text align="center">A</text><text>B</text> yields (' align="center"', A) and ('', B).
	 */
	private static final Pattern TEXT_TAG = Pattern.compile("<text([^>]*)>(.*?)</text>", Pattern.DOTALL);

	private UniversalCallback<Integer> heightCallback;
	/**
	 * Kept from the title config so setProgress can format the title again on every update.
	 */
	private String titleFormat;
	private TextView titleView;
	private Button closeButton;
	private LinearLayout exContentLayout;
	private ProgressBar progressBar;
	private Button mainButton;
	private Button assistButton;

	/**
	 * @param heightCallback 高度变化时回调callback(0, 高度)
	 */
	public UpdateGameView(Activity activity, UniversalCallback<Integer> heightCallback) {
		super(activity);
		this.heightCallback = heightCallback;
		setOrientation(VERTICAL);
	}

	/**
	 * 按配置重建全部内容，之前设置的按钮事件随之丢弃
	 */
	public void applyConfig(UpdateGameDialogConfig config) {
		removeAllViews();
		setPadding(0, config.topPadding, 0, config.bottomPadding);
		// The header is a FrameLayout, so the progress bar lies over the logo, title and close row
		// instead of below it.
		FrameLayout header = new FrameLayout(getContext());
		LinearLayout row = new LinearLayout(getContext());
		header.addView(row);
		addView(header);

		ImageView logo = new ImageView(getContext());
		logo.setImageDrawable(ViewUtils.loadDrawable(getContext(), config.logoConfig.src));
		add(row, logo, config.logoConfig);
		titleView = text(new TextView(getContext()), config.titleConfig);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// Weight 1 lets the title take the width left between the logo and the close button.
		add(row, titleView, config.titleConfig).weight = 1;
		titleFormat = config.titleConfig.text;
		closeButton = text(new Button(getContext()), config.closeBtnConfig);
		ViewUtils.setBackground(closeButton, config.closeBtnConfig.icon);
		add(row, closeButton, config.closeBtnConfig);

		ProgressBarConfig pc = config.progressBarConfig;
		progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		// The custom drawable is used only when both colours are given, otherwise the horizontal
		// style's own stays; the ids tell ProgressBar which layer is the track and which to clip
		// by progress.
		if (pc.backgroundColor != null && pc.progressColor != null) {
			LayerDrawable d = new LayerDrawable(new Drawable[] { new ColorDrawable(Color.parseColor(pc.backgroundColor)),
					new ClipDrawable(new ColorDrawable(Color.parseColor(pc.progressColor)), Gravity.LEFT, ClipDrawable.HORIZONTAL) });
			d.setId(0, android.R.id.background);
			d.setId(1, android.R.id.progress);
			progressBar.setProgressDrawable(d);
		}
		add(header, progressBar, pc, new FrameLayout.LayoutParams(pc.width, pc.height, Gravity.CENTER_HORIZONTAL));

		ExContentConfig ec = config.exContentLayoutConfig;
		exContentLayout = new LinearLayout(getContext());
		exContentLayout.setOrientation(VERTICAL);
		add(this, exContentLayout, ec);
		// A source starting with <adv> becomes one line per text tag, ignoring anything outside
		// the tags; any other non-null source is one plain line, and null adds nothing.
		if (ec.source != null && ec.source.startsWith("<adv>")) {
			Matcher m = TEXT_TAG.matcher(ec.source);
			while (m.find()) {
				addExText(m.group(1), m.group(2));
			}
		} else if (ec.source != null) {
			addExText("", ec.source);
		}

		mainButton = button(config.mainBtnConfig);
		assistButton = button(config.assistBtnConfig);
		// Runs last because it needs titleView and titleFormat, both set above.
		setProgress(pc.progress);
	}

	/**
	 * 加入一行扩展内容，attrs中可有align（center、left、right）、icon（左侧图标）、size（字号）
	 */
	private void addExText(String attrs, String text) {
		TextView tv = new TextView(getContext());
		String align = attr(attrs, "align"), size = attr(attrs, "size");
		// Any align other than center or right, including none, means left.
		int g = "center".equals(align) ? Gravity.CENTER_HORIZONTAL : "right".equals(align) ? Gravity.RIGHT : Gravity.LEFT;
		tv.setGravity(g);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		// Size defaults to 20 before scaling; a size that is not a number throws
		// NumberFormatException.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scaleSize(size == null ? 20 : Float.parseFloat(size), DisplayUtils.getScale()));
		tv.setCompoundDrawablesWithIntrinsicBounds(ViewUtils.loadDrawable(getContext(), attr(attrs, "icon")), null, null, null);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = g;
		exContentLayout.addView(tv, lp);
	}

	private static String attr(String attrs, String name) {
		// The name goes into the regex as is and the first match wins; e.g. attr(' align="center"
		// size="24"', "size") gives "24", and a missing attribute gives null.
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(attrs);
		return m.find() ? m.group(1) : null;
	}

	private <T extends TextView> T text(T v, TextConfig c) {
		v.setText(c.text);
		v.setTextColor(Color.parseColor(c.textColor));
		// Config sizes are scaled and then set in raw px, so the platform's sp scaling is not
		// applied.
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.scaleSize(c.textSize, DisplayUtils.getScale()));
		return v;
	}

	private Button button(ButtonConfig c) {
		Button b = text(new Button(getContext()), c);
		ViewUtils.setStateBackground(b, c.bgNormalPath, c.bgFocusPath);
		add(this, b, c);
		return b;
	}

	/**
	 * 按配置的尺寸、边距和可见性加入parent，在行内竖直居中、在列内水平居中
	 */
	private LayoutParams add(ViewGroup parent, View v, BaseConfig c) {
		LayoutParams lp = new LayoutParams(c.width, c.height);
		lp.gravity = Gravity.CENTER;
		return add(parent, v, c, lp);
	}

	private <T extends MarginLayoutParams> T add(ViewGroup parent, View v, BaseConfig c, T lp) {
		lp.setMargins(c.leftMargin, c.topMargin, c.rightMargin, c.bottomMargin);
		// GONE rather than INVISIBLE, so a hidden view takes no space.
		v.setVisibility(c.visibile ? VISIBLE : GONE);
		parent.addView(v, lp);
		return lp;
	}

	/*
	 * Which view fires which listener follows UpdateGameController.showState and the button texts of
	 * the UpdateGameDialogConfig factories: the main button ('立即更新', '稍候更新'/'退出游戏', '立即安装更新包')
	 * does the state's action, which is BUTTON_CANCEL; the close button goes to the 'later' dialog or
	 * back from it, which is BUTTON_MAIN; the assist button ('重试', '继续更新') is BUTTON_EXTRA.
	 */

	/**
	 * 关闭按钮的单击事件
	 */
	public void setMainButtonListener(View.OnClickListener l) {
		closeButton.setOnClickListener(l);
	}

	/**
	 * 主按钮的单击事件
	 */
	public void setCancelButtonListener(View.OnClickListener l) {
		mainButton.setOnClickListener(l);
	}

	/**
	 * 辅助按钮的单击事件
	 */
	public void setExtraButtonListener(View.OnClickListener l) {
		assistButton.setOnClickListener(l);
	}

	/**
	 * 设置进度条和标题中的进度（标题经String.format，%d为进度）
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		// The bar clamps to its max of 100, but the title shows the raw value; e.g. format "%d%%"
		// and 40 give "40%", and a format without %d shows the title unchanged.
		titleView.setText(String.format(titleFormat, progress));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Reports the new height h with code 0 on every size change, including the first layout.
		heightCallback.callback(0, h);
	}
}
