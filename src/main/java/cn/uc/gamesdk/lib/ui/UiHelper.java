/*
 * Shows toasts via the main-thread handler and queries the system about whether the app is in the
 * foreground or the screen is locked, always using GlobalVars.context.
 */
package cn.uc.gamesdk.lib.ui;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.widget.Toast;

import cn.uc.gamesdk.lib.global.GlobalVars;

import java.util.List;

/**
 * 界面提示与应用前后台状态
 */
public class UiHelper {
	public static Context getContext() {
		return GlobalVars.context;
	}

	public static void showToast(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 较长时间显示的提示，可在任意线程调用
	 */
	public static void showMessage(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	private static void show(final String msg, final int duration) {
		// Posting to the main-looper handler lets callers on any thread show a toast, because the
		// toast is then created on the UI thread.
		GlobalVars.globalHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), msg, duration).show();
			}
		});
	}

	public static boolean isForeground() {
		ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				// Only the process whose name equals the package name is checked; other processes
				// of the app are ignored, and finding no match returns false.
				if (getContext().getPackageName().equals(p.processName)) {
					return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static boolean isScreenLocked() {
		// Reports whether the keyguard is showing, whether or not it is secured.
		return ((KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
	}
}
