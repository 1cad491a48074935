/*
 * Fetches the notice asynchronously and shows it in a dialog. loadNotice reports through its
 * callback. showNoticeDialog posts the dialog to GlobalVars.globalHandler, so it is built on that
 * handler's thread.
 */
package cn.uc.gamesdk.core.notice;

import android.app.AlertDialog;
import android.content.Context;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.net.ApiCallback;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.request.ApiRequest;

import org.json.JSONObject;

/**
 * 公告
 */
public class NoticeManager {
	/**
	 * 从服务器加载公告，callback得到响应码与公告（title、content、showDialog），失败时为null
	 */
	public static void loadNotice(Context context, final UniversalCallback<JSONObject> callback) {
		ApiClient.callAsync("system.notice", new ApiRequest(), new ApiCallback() {
			@Override
			public void onResponse(ApiResponse response) {
				// The response code always reaches the callback; the data is passed only on
				// success, otherwise null.
				callback.callback(response.getCode(), response.isSuccess() ? response.getData() : null);
			}
		}, "core_3.4.12.1");
	}

	/**
	 * 在主线程弹出公告框
	 * 
	 * @param theme 对话框主题，0为默认
	 */
	public static void showNoticeDialog(final Context context, final String title, final String content, final int theme) {
		GlobalVars.globalHandler.post(new Runnable() {
			@Override
			public void run() {
				// Theme 0 lets AlertDialog.Builder use the context's default alert theme; the
				// single button has no listener and only dismisses.
				new AlertDialog.Builder(context, theme).setTitle(title).setMessage(content).setPositiveButton("确定", null).show();
			}
		});
	}
}
