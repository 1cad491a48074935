/*
 * Holds a progress bar's progress value with its background and fill colour strings; resolution
 * adaptation just defers to the base config.
 */
package cn.uc.gamesdk.core.view.widget.config;

/**
 * 进度条的配置
 * 
 *
 */
public class ProgressBarConfig extends BaseConfig {
	/**
	 * 进度
	 */
	@ConfigAnnotation(defaultValue = 0)
	public int progress;
	/**
	 * 背景色
	 */
	public String backgroundColor;
	/**
	 * 进度的颜色
	 */
	public String progressColor;

	@Override
	public void resolutionAdapt() {
		super.resolutionAdapt();
	}
}
