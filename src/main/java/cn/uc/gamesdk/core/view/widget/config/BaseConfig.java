/*
 * Holds the common layout values of a widget config, fills them by reflection from JSON in
 * parseJson, and rescales them for the screen in resolutionAdapt. Subclasses add public fields,
 * and parseJson walks all public fields of the target's class, inherited ones included.
 */
package cn.uc.gamesdk.core.view.widget.config;

import java.lang.reflect.Field;

import org.json.JSONObject;

import android.view.ViewGroup;

import cn.uc.gamesdk.lib.util.DisplayUtils;

/**
 * 控件配置的基类：尺寸、可见性、背景、边距
 * 
 *
 */
public class BaseConfig {
	public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
	public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * 是否显示
	 */
	public boolean visibile = true;
	/**
	 * 背景图，普通与按下/获得焦点时
	 */
	public String bgNormalPath;
	public String bgFocusPath;
	public int leftMargin;
	public int topMargin;
	public int rightMargin;
	public int bottomMargin;
	public int topPadding;
	public int bottomPadding;

	/**
	 * Scales the positive sizes, margins and paddings from the 480px design to this screen.
	 * MATCH_PARENT and WRAP_CONTENT stay as they are. Call it once.
	 */
	public void resolutionAdapt() {
		float s = DisplayUtils.getScale();
		width = scale(width, s);
		height = scale(height, s);
		leftMargin = scale(leftMargin, s);
		topMargin = scale(topMargin, s);
		rightMargin = scale(rightMargin, s);
		bottomMargin = scale(bottomMargin, s);
		topPadding = scale(topPadding, s);
		bottomPadding = scale(bottomPadding, s);
	}

	private static int scale(int v, float s) {
		// Only positive values scale, so MATCH_PARENT, WRAP_CONTENT and 0 keep their meaning; e.g.
		// 240 at scale 1.5 becomes 360, and a second call would make it 540.
		return v > 0 ? Math.round(v * s) : v;
	}

	/**
	 * Fills target's public fields from the same-named keys: int, long, boolean, String,
	 * and nested BaseConfig fields from nested objects. A missing key keeps the field,
	 * except that a field with ConfigAnnotation takes its defaultValue. Other field types are
	 * skipped.
	 * 
	 * @return target, or null when a value has the wrong type
	 */
	public BaseConfig parseJson(JSONObject json, BaseConfig target) {
		try {
			for (Field f : target.getClass().getFields()) {
				String k = f.getName();
				Class<?> t = f.getType();
				if (!json.has(k)) {
					ConfigAnnotation a = f.getAnnotation(ConfigAnnotation.class);
					if (a != null) {
						f.setInt(target, a.defaultValue());
					}
				} else if (BaseConfig.class.isAssignableFrom(t)) {
					// The nested config is read from the field and filled in place, so it must be
					// non-null; a null one makes the whole parse return null.
					if (parseJson(json.getJSONObject(k), (BaseConfig) f.get(target)) == null) {
						return null;
					}
				} else if (t == int.class) {
					f.setInt(target, json.getInt(k));
				} else if (t == long.class) {
					f.setLong(target, json.getLong(k));
				} else if (t == boolean.class) {
					f.setBoolean(target, json.getBoolean(k));
				} else if (t == String.class) {
					f.set(target, json.getString(k));
				}
			}
			return target;
		} catch (Exception e) {
			// Fields set before the failing key keep their new values, so target may be left
			// partly filled.
			return null;
		}
	}
}
