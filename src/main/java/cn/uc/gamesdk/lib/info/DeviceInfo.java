/*
 * Reads the host app's package name and version from PackageManager, returning 0 or an empty
 * string when package info can't be found.
 */
package cn.uc.gamesdk.lib.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 游戏包信息
 */
public class DeviceInfo {
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Even when package info exists, versionName can be null if the manifest does not set it.
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags of 0 ask for basic info only; a missing package becomes null, which the
			// getters turn into their defaults.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
