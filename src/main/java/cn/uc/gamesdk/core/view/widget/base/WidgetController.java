/*
 * Base for widget controllers that read a JSON config from a file under GlobalVars.context's cache
 * directory; any failure, such as a missing file, invalid JSON or an unset context, returns null.
 */
package cn.uc.gamesdk.core.view.widget.base;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * 控件控制器的基类：读取缓存目录中下发的界面配置
 */
public abstract class WidgetController {

	/**
	 * 读取缓存目录下confPath的JSON，文件不存在或不是JSON时返回null
	 */
	protected JSONObject loadCacheSuccConfigJson(String confPath) {
		try {
			File f = new File(GlobalVars.context.getCacheDir(), confPath);
			return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}
}
