/*
 * On creation, after the platform's own setup, the activity hands itself to ActivityProvider,
 * which passes it once to any pending callback.
 */
package cn.uc.gamesdk.core.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * SDK自己的Activity，游戏按SDK回调中的Intent拉起，用于在没有游戏Activity时显示SDK界面
 */
public class SdkActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityProvider.getInstance().provideActivity(this);
	}
}
