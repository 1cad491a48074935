/*
 * Base frame for widget groups. It stores the activity as context and keeps the layout type
 * unchanged, leaving buildLayout, getConfig and clearListeners to subclasses. contentLayout is
 * never created here and stays null until a subclass assigns it.
 */
package cn.uc.gamesdk.core.view.widget.component;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import cn.uc.gamesdk.core.view.widget.config.BaseConfig;

/**
 * 界面控件组的基类：子类先保存配置，再调用buildLayout把内容放进contentLayout
 */
public abstract class BaseWidget extends FrameLayout {
	protected Context context;
	protected FrameLayout contentLayout;
	private int layoutType;

	public BaseWidget(Activity activity, int layoutType) {
		super(activity);
		this.context = activity;
		this.layoutType = layoutType;
	}

	public int getLayoutType() {
		return layoutType;
	}

	/**
	 * 生成UI布局
	 */
	protected abstract void buildLayout();

	public abstract BaseConfig getConfig();

	/**
	 * 移除所有的监听事件
	 */
	public abstract void clearListeners();
}
