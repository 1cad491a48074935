/*
 * Reads the meta-data string cmccPayAmount from the app's manifest entry, giving null when there
 * is no meta-data, no such key or no package info.
 */
package cn.uc.gamesdk.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 游戏在AndroidManifest的meta-data中设置的话费充值金额
 */
public class PayUtils {
	public static final String META_PAY_AMOUNT = "cmccPayAmount";

	public static String getPayAmount(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the application declares none, so this check is needed before
			// getString.
			return info.metaData == null ? null : info.metaData.getString(META_PAY_AMOUNT);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
