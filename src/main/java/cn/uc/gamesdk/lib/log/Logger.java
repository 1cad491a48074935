/*
 * Thin wrapper over android.util.Log that prefixes each message with the method name. report packs
 * type, level and version into one error line, and logEvent joins its fields with bars.
 */
package cn.uc.gamesdk.lib.log;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {
	public static void debug(String tag, String method, String msg) {
		Log.d(tag, method + ": " + msg);
	}

	public static void warn(String tag, String method, String msg) {
		Log.w(tag, method + ": " + msg);
	}

	public static void error(String tag, String method, String msg, Throwable e) {
		Log.e(tag, method + ": " + msg, e);
	}

	public static void error(String tag, String method, String msg) {
		// A null throwable logs the message without a stack trace.
		error(tag, method, msg, null);
	}

	/**
	 * 错误上报，level越大越严重
	 */
	public static void report(String tag, String method, String type, String msg, Throwable e, int level, String version) {
		// For example, method login, type net, level 2 and version 1.0 give "login [net] level=2
		// 1.0: msg".
		Log.e(tag, String.format("%s [%s] level=%d %s: %s", method, type, level, version, msg), e);
	}

	public static void logEvent(String event, String arg1, String arg2) {
		Log.i("event", event + "|" + arg1 + "|" + arg2);
	}
}
