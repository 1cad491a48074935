/*
 * Reads SDK settings from a classpath properties file loaded once on first use. getUrl builds the
 * server keys, and getSetting lets a matching system property override the file.
 */
package cn.uc.gamesdk.lib.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * SDK的设置：读取 /gamesdk.properties，系统属性 gamesdk.&lt;key&gt; 优先
 */
public class ServerUrls {
	private static Properties settings = null;

	/**
	 * 服务器地址：设置 server.&lt;name&gt;，没有时用 server
	 */
	public static String getUrl(String name) {
		// For example, getUrl("sdk") looks up server.sdk, then server, then null; the fallback is
		// evaluated first, so the file loads either way.
		return getSetting("server." + name, getSetting("server", null));
	}

	/**
	 * Synchronized so that concurrent first calls load the file only once and never see a
	 * half-filled Properties.
	 */
	public static synchronized String getSetting(String key, String defaultValue) {
		if (settings == null) {
			settings = new Properties();
			InputStream in = ServerUrls.class.getResourceAsStream("/gamesdk.properties");
			try {
				settings.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("gamesdk.properties", e);
			}
		}
		// The system property gamesdk.<key> wins over the file, which lets tests redirect servers
		// without editing the file.
		return System.getProperty("gamesdk." + key, settings.getProperty(key, defaultValue));
	}
}
