/*
 * Checks LoginGuestCtrl.loginGuest, which logs in a saved non-guest account and otherwise leaves
 * the user a guest, and checks the intent CommonCtrl.openUi hands to the host. loginGuest records
 * the first login callback code, then joins the controller's private login thread so the thread's
 * later writes are done before the asserts. save logs an account in for real, makes it the
 * auto-login id and then empties currentSid, so a later login has to restore it. reset clears the
 * listeners and global flags each test changes.
 */
package cn.uc.gamesdk.core.ctrl;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.callback.CallbackDispatcher;
import cn.uc.gamesdk.core.ctrl.login.LoginConfig;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.storage.SdkPreferences;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

public class LoginGuestTest extends SdkTestBase {
	/**
	 * Written by the login listener and polled by waitFor; volatile makes the write visible to the
	 * polling thread.
	 */
	private volatile Integer code;

	@After
	public void reset() {
		CoreDispatcher.getInstance().setSdkCallbackListener(null);
		CallbackDispatcher.setLoginListener(null);
		LoginConfig.checkKulOnLogin = false;
		GlobalVars.isGuest = false;
		GlobalVars.isLoginInteractionMode = false;
	}

	private int loginGuest() throws Exception {
		// Reset first so waitFor cannot pass on the code from an earlier call.
		code = null;
		CallbackDispatcher.setLoginListener((what, msg) -> code = what);
		LoginGuestCtrl.loginGuest();
		waitFor(() -> code != null);
		// The thread is read by reflection and joined for up to 5 s, because the callback can fire
		// before the thread has finished its work.
		Field f = LoginGuestCtrl.class.getDeclaredField("loginThread");
		f.setAccessible(true);
		((Thread) f.get(null)).join(5000);
		return code;
	}

	private static void save(String sid, String pass) {
		assertTrue(AccountCtrl.login(sid, pass).isSuccess());
		SdkPreferences.setAutoLoginId(sid);
		GlobalVars.currentSid = "";
	}

	@Test
	public void savedAccountLogsInAutomatically() throws Exception {
		save("s-1001", "pass-1001");
		LoginConfig.checkKulOnLogin = true;
		GlobalVars.isGuest = true;
		int kulQueries = server.requests("pay.kul.query").size();
		// -801 is an automatic login with the saved account. The test then checks that it clears
		// the guest flag, restores the sid, keeps the id, and sends one extra KUL query because
		// checkKulOnLogin is on.
		assertEquals(-801, loginGuest());
		assertFalse(GlobalVars.isGuest);
		assertEquals("s-1001", GlobalVars.currentSid);
		assertEquals("s-1001", SdkPreferences.getAutoLoginId());
		assertEquals(kulQueries + 1, server.requests("pay.kul.query").size());
	}

	@Test
	public void openUiHandsHostTheIntent() {
		Object[] got = new Object[2];
		CoreDispatcher.getInstance().setSdkCallbackListener((what, obj) -> {
			got[0] = what;
			got[1] = obj;
		});
		CommonCtrl.openUi("bbs", "http://host/page");
		// The callback gets code 0 and a Bundle whose "intent" carries a "data" bundle with the
		// business, URL, work type 2 and origin "core".
		assertEquals(0, got[0]);
		Intent intent = ((Bundle) got[1]).getParcelable("intent");
		Bundle data = intent.getBundleExtra("data");
		assertEquals("bbs", data.getString("uiBusiness"));
		assertEquals("http://host/page", data.getString("url"));
		assertEquals(2, data.getInt("activity_work_type"));
		assertEquals("core", data.getString("from"));
	}

	@Test
	public void noSavedIdOrGuestAccountStaysGuest() throws Exception {
		// With no saved id, -800 is returned and the user stays a guest. A saved guest account
		// g-2001 gives the same result without any login request being sent.
		assertEquals(-800, loginGuest());
		assertTrue(GlobalVars.isGuest);
		save("g-2001", "pass-2001");
		GlobalVars.isGuest = false;
		int logins = server.requests("ucid.user.login").size();
		assertEquals(-800, loginGuest());
		assertTrue(GlobalVars.isGuest);
		assertEquals(logins, server.requests("ucid.user.login").size());
	}

	@Test
	public void failedLoginClearsIdOnlyForBadCredential() throws Exception {
		save("s-1001", "pass-1001");
		int port;
		// The socket is bound to a free port and closed at once, so nothing listens there and the
		// login request fails to connect.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String url = System.getProperty("gamesdk.server");
		System.setProperty("gamesdk.server", "http://127.0.0.1:" + port + "/api");
		try {
			assertEquals(-800, loginGuest());
		} finally {
			System.setProperty("gamesdk.server", url);
		}
		assertTrue(GlobalVars.isGuest);
		// A network failure keeps the auto-login id, but a stored wrong credential clears it to
		// "".
		assertEquals("s-1001", SdkPreferences.getAutoLoginId());
		SdkPreferences.setString("account_s-1001", "{\"credential\":\"wrong\",\"guest\":false}");
		assertEquals(-800, loginGuest());
		assertEquals("", SdkPreferences.getAutoLoginId());
	}
}
