/*
 * Converts sizes between density-independent units, pixels and a design layout whose shorter
 * screen side is 480, using the display metrics of GlobalVars.context.
 */
package cn.uc.gamesdk.lib.util;

import android.util.DisplayMetrics;

import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * 屏幕尺寸换算，界面配置按短边480px设计
 */
public class DisplayUtils {
	private static final float DESIGN_SHORT_SIDE = 480f;

	private static DisplayMetrics metrics() {
		return GlobalVars.context.getResources().getDisplayMetrics();
	}

	public static int dipToPx(int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dip at density 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) (dip * getDensity() + 0.5f);
	}

	public static float getDensity() {
		return metrics().density;
	}

	/**
	 * 设计尺寸到当前屏幕的缩放比例
	 */
	public static float getScale() {
		DisplayMetrics m = metrics();
		// Uses the shorter side so that rotation doesn't change it, e.g. 720x1280 gives 720 / 480
		// = 1.5.
		return Math.min(m.widthPixels, m.heightPixels) / DESIGN_SHORT_SIDE;
	}

	/**
	 * 像素字号换算为sp字号
	 */
	public static float scaleTextSize(float size, float density) {
		return size / density;
	}

	/**
	 * 设计字号按屏幕缩放
	 */
	public static float scaleSize(float size, float scale) {
		return size * scale;
	}
}
