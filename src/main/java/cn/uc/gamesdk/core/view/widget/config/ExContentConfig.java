/*
 * Holds the markup source for an extension content area; resolution adaptation is inherited
 * unchanged.
 */
package cn.uc.gamesdk.core.view.widget.config;

/**
 * 扩展内容区域的配置
 * 
 *
 */
public class ExContentConfig extends BaseConfig{
	/**
	 * 源码
	 */
	public String source;
	
	@Override
	public void resolutionAdapt() {
		super.resolutionAdapt();
	}
}
