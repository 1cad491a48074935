/*
 * Static state shared across the SDK: the context set at init, the current session id, a
 * main-thread handler, and guest and login-mode flags.
 */
package cn.uc.gamesdk.lib.global;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * SDK全局变量，context由游戏初始化时传入
 */
public class GlobalVars {
	public static Context context = null;
	public static String currentSid = "";
	/**
	 * Bound to the main looper, so runnables posted from any thread run on the UI thread.
	 */
	public static Handler globalHandler = new Handler(Looper.getMainLooper());
	public static boolean isGuest = false;
	public static boolean isLoginInteractionMode = false;
}
