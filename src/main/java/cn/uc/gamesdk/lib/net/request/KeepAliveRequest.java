/*
 * Heartbeat request that adds only the session id to the base parameters.
 */
package cn.uc.gamesdk.lib.net.request;

/**
 * 心跳请求
 */
public class KeepAliveRequest extends ApiRequest {
	public void setSid(String sid) {
		put("sid", sid);
	}
}
