/*
 * Receives the ApiResponse of callAsync on its worker thread rather than the main thread.
 */
package cn.uc.gamesdk.lib.net;

/**
 * 异步调用SDK服务器的回调
 */
public interface ApiCallback {
	void onResponse(ApiResponse response);
}
