/*
 * Describes the game-update dialog as a set of child widget configs (logo, title, extension
 * content, main, assist and close buttons, progress bar) and offers a factory for each stage of
 * the update flow. Each factory starts from createDefault, which fixes the shared sizes, margins,
 * images and colours. It then overrides visibility and texts for its stage and calls
 * resolutionAdapt once at the end, after every value is set. createDefault does not call
 * resolutionAdapt itself. The isForceUpdate flag is read only by the factories that choose the
 * main button label from it.
 */
package cn.uc.gamesdk.core.view.widget.config;

import android.view.ViewGroup;

import cn.uc.gamesdk.core.ctrl.CoreInfo;

/**
 * 游戏更新弹出框的配置
 * 
 *
 */
public class UpdateGameDialogConfig extends BaseConfig {
	private static final String CLASS_NAME = UpdateGameDialogConfig.class
			.getSimpleName();

	/**
	 * logo图片
	 */
	public ImageViewConfig logoConfig = new ImageViewConfig();
	/**
	 * 标题
	 */
	public TextConfig titleConfig = new TextConfig();
	/**
	 * 扩展内容
	 */
	public ExContentConfig exContentLayoutConfig = new ExContentConfig();

	/**
	 * 主要按钮
	 */
	public ButtonConfig mainBtnConfig = new ButtonConfig();
	/**
	 * 辅助按钮
	 */
	public ButtonConfig assistBtnConfig = new ButtonConfig();
	/**
	 * 关闭按钮
	 */
	public ButtonConfig closeBtnConfig = new ButtonConfig();
	/**
	 * 进度条
	 */
	public ProgressBarConfig progressBarConfig = new ProgressBarConfig();

	/**
	 * Field initialisers give each instance its own set of child configs, so factories can mutate
	 * them freely.
	 */
	public UpdateGameDialogConfig() {
	}

	/**
	 * Sets only the dialog's own background and size on the inherited fields; children keep their
	 * fresh defaults.
	 */
	public UpdateGameDialogConfig(int width, int height, String bgResPath) {
		this();
		this.bgNormalPath = bgResPath;
		this.width = width;
		this.height = height;
	}

	/**
	 * Produces the dialog's shared layout before any adaptation: 450 wide, wrap-content height.
	 * The progress bar and assist button start hidden. isForceUpdate is not read here.
	 */
	public static UpdateGameDialogConfig createDefault(boolean isForceUpdate) {
		UpdateGameDialogConfig c = new UpdateGameDialogConfig(450,
				ViewGroup.LayoutParams.WRAP_CONTENT, "popup_bg.9.png");
		c.bottomPadding = 10;
		c.logoConfig.bgNormalPath = "logo.png";
		c.logoConfig.height = 45;
		c.logoConfig.width = 80;
		c.logoConfig.leftMargin = 24;
		c.logoConfig.topMargin = 12;
		c.logoConfig.src = "logo.png";

		c.titleConfig.height = 45;
		c.titleConfig.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		c.titleConfig.leftMargin = 5;
		c.titleConfig.topMargin = 12;
		c.titleConfig.textColor = "#ffffff";
		c.titleConfig.textSize = 24;
		c.titleConfig.text = "发现新版本";

		c.closeBtnConfig.visibile = true;
		c.closeBtnConfig.width = 18;
		c.closeBtnConfig.height = 18;
		c.closeBtnConfig.icon = "btn_exdialog_close.png";
		// The chained assignment gives the close button equal left and right margins of 24.
		c.closeBtnConfig.leftMargin = c.closeBtnConfig.rightMargin = 24;
		c.closeBtnConfig.text = "";

		c.progressBarConfig.visibile = false;
		c.progressBarConfig.width = 408;
		c.progressBarConfig.height = 3;
		c.progressBarConfig.topMargin = 65;
		c.progressBarConfig.bottomMargin = 12;
		c.progressBarConfig.backgroundColor = "#20ffffff";
		c.progressBarConfig.progressColor = "#fe8800";

		// Fills the parent's width at a fixed height of 118, inset 28 on each side.
		c.exContentLayoutConfig.width = ViewGroup.LayoutParams.MATCH_PARENT;
		c.exContentLayoutConfig.height = 118;
		c.exContentLayoutConfig.topMargin = 12;
		c.exContentLayoutConfig.leftMargin = 28;
		c.exContentLayoutConfig.rightMargin = 28;

		c.mainBtnConfig.width = ViewGroup.LayoutParams.MATCH_PARENT;
		c.mainBtnConfig.height = 60;
		c.mainBtnConfig.bgNormalPath = "btn_orange.9.png";
		c.mainBtnConfig.bgFocusPath = "btn_orange_press.9.png";
		c.mainBtnConfig.leftMargin = c.mainBtnConfig.rightMargin = 5;
		c.mainBtnConfig.topMargin = 6;
		c.mainBtnConfig.textColor = "#ffffffff";
		c.mainBtnConfig.textSize = 24;
		c.mainBtnConfig.text = "立即更新";

		c.assistBtnConfig.visibile = false;
		c.assistBtnConfig.width = ViewGroup.LayoutParams.MATCH_PARENT;
		c.assistBtnConfig.height = 60;
		c.assistBtnConfig.bgNormalPath = "btn_orange.9.png";
		c.assistBtnConfig.bgFocusPath = "btn_orange_press.9.png";
		c.assistBtnConfig.topMargin = 6;
		c.assistBtnConfig.leftMargin = 5;
		c.assistBtnConfig.rightMargin = 5;
		c.assistBtnConfig.textColor = "#ffffffff";
		c.assistBtnConfig.textSize = 24;
		c.assistBtnConfig.text = "立即更新2";
		return c;
	}

	/**
	 * 创建发现新版本弹出框的配置，扩展内容显示source（更新说明）
	 */
	public static UpdateGameDialogConfig createWithSource(boolean isForceUpdate,
			String source) {
		// The title and main button texts repeat createDefault's values, and the content area is
		// shown with the caller's source.
		UpdateGameDialogConfig c = createDefault(isForceUpdate);
		c.exContentLayoutConfig.visibile = true;
		c.exContentLayoutConfig.source = source;
		c.titleConfig.text = "发现新版本";
		c.mainBtnConfig.text = "立即更新";
		c.resolutionAdapt();
		return c;
	}

	/**
	 * 创建下载完成后弹出框的配置
	 * 
	 * @param isForceUpdate
	 *            是否强制更新
	 * @return
	 */
	public static UpdateGameDialogConfig createDownloadCompleteDialog(
			boolean isForceUpdate) {
		UpdateGameDialogConfig c = createDefault(isForceUpdate);
		c.exContentLayoutConfig.visibile = true;
		c.exContentLayoutConfig.source = "<adv><text>下载完成后请手动安装并重启游戏</text></adv>";
		c.titleConfig.text = "下载";
		// A forced update offers exiting the game; otherwise the button postpones the update.
		c.mainBtnConfig.text = isForceUpdate ? "退出游戏" : "稍候更新";
		c.resolutionAdapt();
		return c;
	}

	public static UpdateGameDialogConfig createDownloadingDialog(
			boolean isForceUpdate) {
		UpdateGameDialogConfig c = createDefault(isForceUpdate);
		c.exContentLayoutConfig.visibile = true;
		// The ad content is read from CoreInfo once, when the config is built.
		c.exContentLayoutConfig.source = CoreInfo.getAdContent();
		c.progressBarConfig.visibile = true;
		// The title holds a %d placeholder and an escaped %%, so formatting it with 45 yields
		// "(45%)".
		c.titleConfig.text = "更新包下载中...(%d%%)";
		c.mainBtnConfig.text = "安装九游游戏中心";
		c.assistBtnConfig.visibile = false;
		c.resolutionAdapt();
		return c;
	}

	public static UpdateGameDialogConfig createSdCardErrorDialog(
			boolean isForceUpdate) {
		UpdateGameDialogConfig c = createDefault(isForceUpdate);
		// The later assignment below wins, so the content area ends up visible with the error
		// text.
		c.exContentLayoutConfig.visibile = false;
		c.titleConfig.text = "错误";
		
		c.exContentLayoutConfig.visibile = true;
		c.exContentLayoutConfig.source = "<adv><text>SD卡未挂载或空间不够</text></adv>";
		c.mainBtnConfig.text = isForceUpdate ? "退出游戏" : "稍候更新";
		// Shows the assist button as a retry action next to the exit or postpone button.
		c.assistBtnConfig.visibile = true;
		c.assistBtnConfig.text = "重试";
		c.resolutionAdapt();
		return c;

	}

	public static UpdateGameDialogConfig createDownloadProgressDialog(
			boolean isForceUpdate) {
		UpdateGameDialogConfig c = createDefault(isForceUpdate);
		// No visibility is set for the content area, so it keeps the value createDefault leaves it
		// with.
		c.exContentLayoutConfig.source = "<adv><text align=\"center\" icon=\"down_succ.png\" size=\"30\">下载成功</text></adv>";
		// The doubled %% matches the downloading title's format form; String.format turns it into
		// a single %.
		c.titleConfig.text = "更新包下载中…(100%%)";
		c.progressBarConfig.visibile = true;
		c.progressBarConfig.progress = 100;
		c.mainBtnConfig.text = "立即安装更新包";
		c.resolutionAdapt();
		return c;
	}

	/**
	 * 获得下载成功时的弹出框配置
	 * 
	 * @param isForceUpdate
	 *            是否强制更新
	 * @return
	 */
	public static UpdateGameDialogConfig createDownloadSuccessDialog(
			boolean isForceUpdate) {
		UpdateGameDialogConfig c = createDefault(isForceUpdate);
		// Hidden again explicitly, matching createDefault, so the success stage shows no progress
		// bar.
		c.progressBarConfig.visibile = false;
		c.exContentLayoutConfig.visibile = true;
		c.exContentLayoutConfig.source = "<adv><text align=\"center\" icon=\"down_succ.png\" size=\"30\">下载成功</text></adv>";
		c.titleConfig.text = "游戏更新包下载成功";
		c.resolutionAdapt();
		return c;
	}

	/**
	 * 获得退出确认弹出框的配置
	 * 
	 * @param isForceUpdate
	 *            是否强制更新
	 * @return
	 */
	public static UpdateGameDialogConfig createExitConfirmDialog(
			boolean isForceUpdate) {
		UpdateGameDialogConfig c = createDefault(isForceUpdate);
		c.titleConfig.text = "退出";
		c.exContentLayoutConfig.visibile = true;
		c.exContentLayoutConfig.source = "<adv><text>确定不进行游戏更新?</text></adv>";
		c.mainBtnConfig.visibile = true;
		c.mainBtnConfig.text = isForceUpdate ? "退出游戏" : "稍候更新";
		c.assistBtnConfig.visibile = true;
		c.assistBtnConfig.text = "继续更新";
		c.resolutionAdapt();
		return c;
	}

	@Override
	public void resolutionAdapt() {
		// Adapts every child first and the dialog's own size and padding last, through the base
		// call.
		logoConfig.resolutionAdapt();
		titleConfig.resolutionAdapt();
		exContentLayoutConfig.resolutionAdapt();
		mainBtnConfig.resolutionAdapt();
		closeBtnConfig.resolutionAdapt();
		progressBarConfig.resolutionAdapt();
		assistBtnConfig.resolutionAdapt();
		super.resolutionAdapt();
	}

}
