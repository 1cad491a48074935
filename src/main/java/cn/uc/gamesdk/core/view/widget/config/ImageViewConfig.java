package cn.uc.gamesdk.core.view.widget.config;

/**
 * 图片控件的配置
 */
public class ImageViewConfig extends BaseConfig {
	/**
	 * 图片
	 */
	public String src;
}
