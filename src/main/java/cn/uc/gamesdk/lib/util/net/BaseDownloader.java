/*
 * Base for downloaders, holding the application context and a status code.
 */
package cn.uc.gamesdk.lib.util.net;

import android.content.Context;

import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * 下载器基类
 */
public abstract class BaseDownloader {
	/**
	 * Taken from GlobalVars.context when the object is created, so that context must already be
	 * set before any subclass is instantiated.
	 */
	protected Context appContext = GlobalVars.context.getApplicationContext();
	/**
	 * 下载状态，-1表示因网络不可用未能开始
	 */
	protected int downloadStatus = 0;
}
