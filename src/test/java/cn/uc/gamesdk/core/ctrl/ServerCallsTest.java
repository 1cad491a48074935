/*
 * Checks the server calls in the ctrl package: CommonCtrl.callSdkServer, the asynchronous
 * ExternalDataCtrl.submitExternalData, and the HeartBeatCtrl keepalive timer. call sends to a
 * given URL with the keepalive service and an optional data object. last and count read back the
 * request bodies the test server recorded, and logged scans Robolectric's captured log for a tag,
 * level and text. reset stops the timer and restores the 60 s interval and the default SDK server,
 * so no beats or overrides carry into the next test.
 */
package cn.uc.gamesdk.core.ctrl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.lib.net.ApiResponse;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ServerCallsTest extends SdkTestBase {
	/**
	 * The keepalive service is used both by the heartbeat and as the target of the direct calls,
	 * so one count covers both.
	 */
	static final String KA = "ucid.user.keepalive";

	@After
	public void reset() {
		HeartBeatCtrl.stop();
		HeartBeatCtrl.setInterval(60);
		System.clearProperty("gamesdk.server.sdk");
	}

	static JSONObject last(String service) {
		List<JSONObject> l = server.requests(service);
		// Returns the newest recorded body; it throws if none has been recorded.
		return l.get(l.size() - 1);
	}

	static int count() {
		return server.requests(KA).size();
	}

	static ApiResponse call(String url, JSONObject data) throws Exception {
		JSONObject p = new JSONObject().put("url", url).put("service", KA);
		// With no data the "data" key is left out entirely.
		return CommonCtrl.callSdkServer(data == null ? p : p.put("data", data));
	}

	static boolean logged(String tag, int type, String part) {
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) {
			if (i.type == type && i.msg.contains(part)) return true;
		}
		return false;
	}

	@Test
	public void callSdkServerAddsSid() throws Exception {
		assertTrue(AccountCtrl.login("s-1001", "pass-1001").isSuccess());
		ApiResponse r = call(server.apiUrl(), new JSONObject().put("n", 7));
		// Code 1 here is the server's answer to a logged-in call. The data fields arrive at the
		// top level of the body, next to the sid of the logged-in account.
		assertEquals(1, r.getCode());
		assertEquals("s-1001", last(KA).getString("sid"));
		assertEquals(7, last(KA).getInt("n"));
		assertTrue(call(server.apiUrl(), null).isSuccess());
		assertEquals("s-1001", last(KA).getString("sid"));
	}

	@Test
	public void errorsBecomeCodes() throws Exception {
		// Bound to a free port and closed, so the call below gets connection refused, which comes
		// back as code 10.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		assertEquals(10, call("http://127.0.0.1:" + port + "/api", null).getCode());
		// A URL that serves a file or a 404 instead of an API answer gives 99.
		assertEquals(99, call(server.baseUrl() + "/files/game-2.0.apk", null).getCode());
		assertEquals(99, call(server.baseUrl() + "/files/none.apk", null).getCode());
		ApiResponse r = call(server.apiUrl(), null);
		// Without a login the server's own code and message are passed through unchanged.
		assertEquals(102, r.getCode());
		assertEquals("unknown session", r.getMessage());
	}

	@Test
	public void submitExternalDataReachesServer() throws Exception {
		assertTrue(AccountCtrl.login("s-1001", "pass-1001").isSuccess());
		// Counted before submitting, because the submission runs in the background and the test
		// waits for the count to grow.
		final int n = server.requests("ucid.game.gameData").size();
		ExternalDataCtrl.submitExternalData("levelUp", new JSONObject().put("level", 3));
		waitFor(() -> server.requests("ucid.game.gameData").size() > n);
		JSONObject d = last("ucid.game.gameData");
		assertEquals("s-1001", d.getString("sid"));
		assertEquals("levelUp", d.getJSONObject("data").getString("category"));
		assertEquals(3, d.getJSONObject("data").getJSONObject("content").getInt("level"));
	}

	@Test
	public void submitFailureIsLogged() throws Exception {
		// Points the SDK server at a missing file so the submission fails with 99, which is logged
		// as a warning.
		System.setProperty("gamesdk.server.sdk", server.baseUrl() + "/files/none.apk");
		ExternalDataCtrl.submitExternalData("x", new JSONObject());
		waitFor(() -> logged("ExternalDataCtrl", Log.WARN, "99"));
	}

	@Test
	public void heartbeatAtOnceThenEveryIntervalUntilStop() throws Exception {
		assertTrue(AccountCtrl.login("s-1001", "pass-1001").isSuccess());
		HeartBeatCtrl.setInterval(60);
		final int n = count();
		// start sends one beat at once, before any interval passes.
		HeartBeatCtrl.start();
		waitFor(() -> count() == n + 1);
		assertEquals("s-1001", last(KA).getString("sid"));
		// The interval is also saved in the "ucgamesdk" preferences under "heartbeatInterval".
		HeartBeatCtrl.setInterval(1);
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("ucgamesdk", 0)
				.getInt("heartbeatInterval", -1));
		long t0 = System.currentTimeMillis();
		HeartBeatCtrl.start();
		// With a 1 s interval, a restart sends one beat at once and another about a second later,
		// so at least 900 ms pass before n + 3.
		waitFor(() -> count() == n + 3);
		assertTrue(System.currentTimeMillis() - t0 >= 900);
		HeartBeatCtrl.stop();
		// Sleeping 1.3 s, longer than the interval, shows that stop cancels the pending beat.
		Thread.sleep(1300);
		assertEquals(n + 3, count());
		assertTrue(logged("HeartBeatCtrl", Log.DEBUG, "发送心跳包成功"));
	}

	@Test
	public void noHeartbeatInBackgroundLockedOrZeroInterval() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		int n = count();
		KeyguardManager km = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
		// While the keyguard is locked, the beat is skipped with a debug log.
		shadowOf(km).setKeyguardLocked(true);
		HeartBeatCtrl.start();
		waitFor(() -> logged("HeartBeatCtrl", Log.DEBUG, "锁屏中"));
		HeartBeatCtrl.stop();
		ShadowLog.clear();
		shadowOf(km).setKeyguardLocked(false);
		RunningAppProcessInfo p = new RunningAppProcessInfo(c.getPackageName(), 1, null);
		// A cached process importance counts as background, and the same message is logged.
		p.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(p));
		HeartBeatCtrl.start();
		waitFor(() -> logged("HeartBeatCtrl", Log.DEBUG, "锁屏中"));
		HeartBeatCtrl.stop();
		p.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// An interval of 0 sends no beat, even in the foreground with the screen unlocked.
		HeartBeatCtrl.setInterval(0);
		HeartBeatCtrl.start();
		Thread.sleep(300);
		assertEquals(n, count());
	}
}
