/*
 * App-level helpers: external storage queries, APK install, checking for and launching other
 * packages, and exiting the game. exitGame shows an optional toast, finishes the activity that
 * CoreManager holds, and can then kill the process.
 */
package cn.uc.gamesdk.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;

import cn.uc.gamesdk.core.manager.CoreManager;
import cn.uc.gamesdk.core.view.download.AppDownloadManager;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.ui.UiHelper;

import java.io.File;

public class AppUtils {
	private static final String TAG = "AppUtils";

	/**
	 * SD卡（外部存储）根目录
	 */
	public static String getSdCardPath() {
		// The absolute path of the primary external storage, returned whether or not it is
		// mounted.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 交给系统安装程序安装apk
	 */
	public static void installApk(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Points the view intent at the file with the APK MIME type so that the system installer
		// handles it.
		intent.setDataAndType(Uri.fromFile(new File(path)), AppDownloadManager.APK_MIME_TYPE);
		// NEW_TASK is required because the context here may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		UiHelper.getContext().startActivity(intent);
	}

	public static boolean isAppInstalled(String packageName) {
		try {
			// Flags of 0 are enough, since only the presence of the package matters.
			UiHelper.getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 启动已安装的应用
	 * 
	 * @return 应用没有启动入口时为false
	 */
	public static boolean launchApp(Activity activity, String packageName) {
		// Prefers the given activity and falls back to the global context when it is null.
		Context context = activity != null ? activity : UiHelper.getContext();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}

	/**
	 * 退出游戏：提示msg（非空时），关闭游戏当前的Activity，killProcess时结束进程
	 */
	public static void exitGame(String msg, int reason, boolean killProcess) {
		Logger.debug(TAG, "exitGame", "reason=" + reason);
		// No toast is shown for a null or empty message.
		if (StringUtils.isNotEmpty(msg)) {
			UiHelper.showToast(msg);
		}
		Activity activity = CoreManager.getInstance().getActivity();
		if (activity != null) {
			activity.finish();
		}
		if (killProcess) {
			// The process is killed right after finish is requested, without waiting for the
			// activity to close.
			Process.killProcess(Process.myPid());
		}
	}
}
