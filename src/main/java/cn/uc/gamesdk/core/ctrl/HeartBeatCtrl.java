/*
 * Keeps the session alive with a repeating Timer. start() replaces any running timer. For a
 * positive interval it sends a keepalive request with the current session id right away and then
 * every interval seconds. A tick is skipped while the app is in the background or the screen is
 * locked. A NullPointerException inside a tick stops the timer.
 */
package cn.uc.gamesdk.core.ctrl;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.ServerUrls;
import cn.uc.gamesdk.lib.net.request.KeepAliveRequest;
import cn.uc.gamesdk.lib.storage.SdkPreferences;
import cn.uc.gamesdk.lib.ui.UiHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳机制控制类
 * 
 */
public class HeartBeatCtrl {
	private static final String TAG = "HeartBeatCtrl";
	/**
	 * 定时器实例，负责具体的心跳控制
	 */
	private static Timer timer = null;
	/**
	 * 默认维持心跳包的间隔时长
	 */
	public static final int HEARTBEAT_INTERVAL_DEFAULT = 60;//默认1分钟
	/**
	 * 指定维持心跳包的间隔时长, 精度:秒,默认60s
	 */
	private static int heartbeatInterval = HEARTBEAT_INTERVAL_DEFAULT;

	/**
	 * 启动心跳机制
	 */
	public static synchronized void start() {
		// Stopping first means a repeated start() replaces the timer instead of adding a second
		// one.
		stop();
		// A zero or negative interval disables heartbeats, but any old timer has still been
		// stopped.
		if (heartbeatInterval > 0) {
			Logger.debug(TAG, "heartbeatTask", "触发心跳机制");
			// Delay 0 and a period of interval*1000 ms: with 60, the first beat runs at once and
			// then every 60000 ms.
			timer = new Timer();
			// 每隔heartbeatInterval秒执行一次heartbeatTask
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// 如果后台运行或者锁屏不发送心跳
						if (!UiHelper.isForeground() || UiHelper.isScreenLocked()) {
							Logger.debug(TAG, "heartbeatTask",
									"后台运行时或锁屏中，不向服务器发送心跳");
							// The return only skips this tick; the timer keeps firing.
							return;
						}

						KeepAliveRequest requestParams = new KeepAliveRequest();
						requestParams.setSid(GlobalVars.currentSid);

						// The call blocks the Timer thread, so a slow response delays the next
						// tick.
						ApiResponse response = ApiClient.call(ServerUrls
								.getUrl("ucid"), "ucid.user.keepalive",
								requestParams, "core_3.4.12.1");

						if (response.isSuccess()) {
							Logger.debug(TAG, "heartbeatTask", "发送心跳包成功");
						} else {
							Logger.warn(TAG, "heartbeatTask", "发送心跳包失败,code="
									+ response.getCode());
						}
					} catch (NullPointerException e) {
						// Calling stop() from inside the task cancels the timer and clears the
						// field.
						stop();
					}
				}
			}, 0, heartbeatInterval * 1000);
		} else {
			Logger.debug(TAG, "Start", String.format("无效的心跳间隔，不向服务器发送心跳，"
					+ "heartbeatInterval=<%ds>", heartbeatInterval));
		}
	}

	/**
	 * 设置心跳时间间隔
	 * 
	 * @param interval
	 *            , 精度:秒
	 * */
	public static void setInterval(int interval) {
		// Also persisted, but a running timer keeps its old period until start() is called again.
		heartbeatInterval = interval;
		SdkPreferences.setHeartbeatInterval(interval);
	}

	/**
	 * 停止心跳机制
	 */
	public static void stop() {
		// Does nothing when no timer exists.
		if (timer != null) {
			timer.cancel();
			timer = null;
			Logger.debug(TAG, "Stop", "心跳停止");
		}
	}

}
