/*
 * Marks a config field at runtime with an int fallback that a JSON reader can apply when the key
 * is absent.
 */
package cn.uc.gamesdk.core.view.widget.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置字段的默认值：解析JSON时缺少该键则取defaultValue
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigAnnotation {
	int defaultValue();
}
