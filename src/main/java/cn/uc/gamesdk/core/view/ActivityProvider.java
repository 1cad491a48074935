/*
 * Delivers the next SdkActivity to a one-shot callback. provideActivity takes the pending callback
 * and clears it under the lock, then calls it outside the lock. Each callback therefore fires at
 * most once, and an activity that arrives with none set is dropped.
 */
package cn.uc.gamesdk.core.view;

import android.app.Activity;

import cn.uc.gamesdk.lib.global.UniversalCallback;

/**
 * 等待SDK拉起的Activity：SdkActivity创建后把自己交给设置的回调
 */
public class ActivityProvider {
	private static final ActivityProvider instance = new ActivityProvider();

	private UniversalCallback<Activity> activityCallback = null;

	public static ActivityProvider getInstance() {
		return instance;
	}

	public synchronized void setActivityCallback(UniversalCallback<Activity> callback) {
		activityCallback = callback;
	}

	public void provideActivity(Activity activity) {
		UniversalCallback<Activity> callback;
		synchronized (this) {
			callback = activityCallback;
			activityCallback = null;
		}
		if (callback != null) {
			callback.callback(0, activity);
		}
	}
}
