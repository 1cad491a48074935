/*
 * Reads the ad.url and ad.content settings through ServerUrls, passing an empty string as the
 * default.
 */
package cn.uc.gamesdk.core.ctrl;

import cn.uc.gamesdk.lib.net.ServerUrls;

/**
 * 更新时推荐的游戏中心应用，来自设置 ad.url 与 ad.content
 */
public class CoreInfo {
	public static String getAdDownloadUrl() {
		return ServerUrls.getSetting("ad.url", "");
	}

	public static String getAdContent() {
		return ServerUrls.getSetting("ad.content", "");
	}
}
