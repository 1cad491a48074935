/*
 * Loads bitmap images from classpath resources under a fixed res directory, applies them as view
 * backgrounds or state lists, and builds pressed/focused color lists. loadDrawable checks
 * hasDrawable first, so an empty or missing path yields null; setBackground relies on that null to
 * clear the background, and setStateBackground relies on it to skip a state.
 */
package cn.uc.gamesdk.core.view.widget.util;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import cn.uc.gamesdk.lib.util.StringUtils;

/**
 * 控件工具：图片是classpath下/cn/uc/gamesdk/res/中的资源
 */
public class ViewUtils {
	private static final String RES_DIR = "/cn/uc/gamesdk/res/";
	/**
	 * Single-state specs shared by both the color list and the drawable state list builders.
	 */
	private static final int[] PRESSED = { android.R.attr.state_pressed };
	private static final int[] FOCUSED = { android.R.attr.state_focused };

	/**
	 * 加载图片，路径为空或没有该图片时返回null
	 */
	public static Drawable loadDrawable(Context context, String path) {
		if (!hasDrawable(path)) {
			return null;
		}
		// Try-with-resources closes the stream on every path; the bitmap is decoded from the
		// stream before it closes.
		try (InputStream in = ViewUtils.class.getResourceAsStream(RES_DIR + path)) {
			return new BitmapDrawable(context.getResources(), in);
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean hasDrawable(String path) {
		// An empty or null path fails before any resource lookup happens.
		return StringUtils.isNotEmpty(path) && ViewUtils.class.getResource(RES_DIR + path) != null;
	}

	/**
	 * 按下或获得焦点时用pressed颜色，否则用normal颜色
	 */
	public static ColorStateList createColorStateList(String normal, String pressed) {
		int p = Color.parseColor(pressed);
		// Specs match in order, so pressed wins over focused, and the empty spec matches any state
		// and must stay last; a bad color string makes parseColor throw.
		return new ColorStateList(new int[][] { PRESSED, FOCUSED, {} }, new int[] { p, p, Color.parseColor(normal) });
	}

	/**
	 * 设置背景图，没有图片时清除背景
	 */
	public static void setBackground(View view, String path) {
		// A missing image gives a null drawable, which removes any existing background.
		view.setBackground(loadDrawable(view.getContext(), path));
	}

	/**
	 * 按下或获得焦点时用pressed图片，否则用normal图片；缺少的图片不加入
	 */
	public static void setStateBackground(View view, String normal, String pressed) {
		Drawable n = loadDrawable(view.getContext(), normal);
		Drawable p = loadDrawable(view.getContext(), pressed);
		StateListDrawable d = new StateListDrawable();
		if (p != null) {
			d.addState(PRESSED, p);
			// The focused entry gets its own instance from the constant state, so the two entries
			// do not share one Drawable object.
			d.addState(FOCUSED, p.getConstantState().newDrawable());
		}
		if (n != null) {
			// The empty spec is added last as the catch-all; if the normal image is missing,
			// unmatched states show no background.
			d.addState(new int[0], n);
		}
		view.setBackground(d);
	}
}
