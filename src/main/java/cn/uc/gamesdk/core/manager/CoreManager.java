/*
 * Singleton sharing the game's current activity, which is null until the game sets it, and an
 * updating flag that beginUpdate sets and endUpdate clears.
 */
package cn.uc.gamesdk.core.manager;

import android.app.Activity;

/**
 * 游戏当前的Activity（由游戏传入）与更新状态
 */
public class CoreManager {
	private static final CoreManager instance = new CoreManager();

	private Activity activity = null;
	private boolean updating = false;

	public static CoreManager getInstance() {
		return instance;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void beginUpdate() {
		updating = true;
	}

	public void endUpdate() {
		updating = false;
	}

	public boolean isUpdating() {
		return updating;
	}
}
