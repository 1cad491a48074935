/*
 * Describes a third-party login bar: a caption, icon size and spacing, and a list of platform
 * icons, each pairing an image path with its click listener.
 */
package cn.uc.gamesdk.core.view.widget.config;

import java.util.ArrayList;

import android.view.View;

/**
 * 第三方登录栏的配置：说明文字和各平台图标
 */
public class ThirdPartyConfig extends BaseConfig {
	public TextConfig captionConfig = new TextConfig();
	public int iconWidth = 48;
	public int iconHeight = 48;
	public int iconMargin = 10;
	/**
	 * Starts empty, so no icons exist until callers add IconSetting entries; list order is
	 * insertion order.
	 */
	public ArrayList<IconSetting> platformIcon = new ArrayList<IconSetting>();

	/**
	 * 一个平台图标及其单击事件
	 */
	public static class IconSetting {
		private String iconPath;
		private View.OnClickListener clickListener;

		/**
		 * Stores both values as given, with no null checks, and they cannot be changed afterwards.
		 */
		public IconSetting(String iconPath, View.OnClickListener clickListener) {
			this.iconPath = iconPath;
			this.clickListener = clickListener;
		}

		public String getIconPath() {
			return iconPath;
		}

		public View.OnClickListener getClickListener() {
			return clickListener;
		}
	}
}
