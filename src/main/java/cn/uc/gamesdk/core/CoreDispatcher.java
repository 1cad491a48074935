/*
 * Singleton holding the one SDK callback the game registers; setting it again replaces the
 * previous listener, and the getter returns null until the first set.
 */
package cn.uc.gamesdk.core;

import cn.uc.gamesdk.lib.global.UniversalCallback;

/**
 * 持有游戏传入的SDK回调：code 0 时obj为Bundle，其中"intent"是需要游戏拉起的Intent
 */
public class CoreDispatcher {
	private static final CoreDispatcher instance = new CoreDispatcher();

	private UniversalCallback<Object> sdkCallbackListener = null;

	public static CoreDispatcher getInstance() {
		return instance;
	}

	public UniversalCallback<Object> getSdkCallbackListener() {
		return sdkCallbackListener;
	}

	public void setSdkCallbackListener(UniversalCallback<Object> listener) {
		sdkCallbackListener = listener;
	}
}
