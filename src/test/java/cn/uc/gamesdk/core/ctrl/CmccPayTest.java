/*
 * Checks the CMCC payment flow run by CmccPayCtrl.pay against the test server. A payment first
 * finds a KUL: one saved on the phone, one returned by "pay.kul.query", or one fetched through
 * download and auth. It then places a "pay.order" and reports the outcome as a toast and as a
 * callback to the pay listener. setUp restarts the server so it holds no KULs from earlier tests,
 * marks orders unpaid, clears the pay start time and cached config, and routes listener callbacks
 * into paid.
 */
package cn.uc.gamesdk.core.ctrl;

import static org.junit.Assert.*;

import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.core.callback.CallbackDispatcher;
import cn.uc.gamesdk.lib.bean.PaymentResult;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.storage.SdkPreferences;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CmccPayTest extends SdkTestBase {
	/**
	 * Holds the last (what, obj) pair given to the pay listener; null means no callback came. The
	 * AtomicReference makes a value set by the listener on another thread visible to the test's
	 * reads.
	 */
	private final AtomicReference<Object[]> paid = new AtomicReference<Object[]>();

	@Before
	public void setUp() throws Exception {
		stopServer(); // the stand-in keeps the KULs it hands out: a fresh one per test
		startServer();
		// Orders come back unpaid unless a test turns this on before paying.
		server.setPaid(false);
		// -1 means no payment is in progress; a start time within 15 minutes makes pay refuse, as
		// the last test shows.
		SdkPreferences.setPayStartTime(-1);
		SdkPreferences.setString("cmccPayConfig", "");
		CallbackDispatcher.setPayListener(new UniversalCallback<PaymentResult>() {
			@Override
			public void callback(Integer what, Object obj) {
				paid.set(new Object[] { what, obj });
			}
		});
	}

	@After
	public void tearDown() {
		// Cleared so that a later test's payments never call into this instance's paid.
		CallbackDispatcher.setPayListener(null);
	}

	/**
	 * The controller works from the global sid, so it is set before each call; every payment is 10
	 * with custom info "c1". The returned response is the immediate answer, while the toast and
	 * listener callback may come later.
	 */
	private static ApiResponse pay(String sid) {
		GlobalVars.currentSid = sid;
		PaymentInfo info = new PaymentInfo();
		info.setCustomInfo("c1");
		return new CmccPayCtrl(GlobalVars.context, 10f, info, "Game").pay();
	}

	private static String awaitToast() throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void newPhoneDownloadsKulPaysAndReportsOrderToGame() throws Exception {
		server.setPaid(true);
		// -7 is returned for both the paid and the unpaid new-phone cases, so the outcome can only
		// be read from the toast and the callback.
		assertEquals(-7, pay("s-3001").getCode());
		assertTrue(awaitToast().startsWith("您的充值请求已提交"));
		// 0 is the success code given to the listener, with the pay type, the amount and the
		// server's order id in the result.
		assertEquals(0, paid.get()[0]);
		PaymentResult r = (PaymentResult) paid.get()[1];
		assertEquals(1021, r.getPayType());
		assertEquals(10f, r.getAmount(), 0);
		assertTrue(r.getOrderId().startsWith("ORD-1-"));
		assertEquals("{}", SdkPreferences.getString("account_s-3001")); // handleLoginResponse took the order
		// Finishing the payment resets the start time to -1, so the next payment is not held back
		// by the 15-minute rule.
		assertEquals(-1, SdkPreferences.getPayStartTime());
		assertEquals(1, server.requests("pay.kul.auth").size());
		assertEquals("c1", server.requests("pay.order").get(0).getString("customInfo"));
		// the KUL is kept: the next pay skips query and download, and logs the order's sid in
		assertTrue(pay("").isSuccess());
		assertEquals("s-3001", GlobalVars.currentSid);
		// Only one query across both payments: the second used the kept KUL.
		assertEquals(1, server.requests("pay.kul.query").size());
		assertEquals(2, server.requests("pay.order").size());
	}

	@Test
	public void newPhoneUnpaidShowsFailureAndEndsPay() throws Exception {
		assertEquals(-7, pay("s-3001").getCode());
		// Unpaid case: a failure toast, the start time cleared, no listener callback, and still
		// exactly one order placed.
		assertTrue(awaitToast().startsWith("非常抱歉,您的本次充值失败"));
		assertEquals(-1, SdkPreferences.getPayStartTime());
		assertNull(paid.get());
		assertEquals(1, server.requests("pay.order").size());
	}

	@Test
	public void queriedKulThenSavedKulBothGetServerRefusal() throws Exception {
		ApiResponse r = pay("s-1001");
		// s-1001 is refused with 402 on both calls.
		assertEquals(402, r.getCode());
		r = pay("s-1001");
		assertEquals(402, r.getCode());
		// The first payment queries for a KUL and the second uses the saved one, so there is one
		// query but two logins. The second order carries the saved KUL.
		assertEquals(1, server.requests("pay.kul.query").size());
		assertEquals(2, server.requests("pay.kul.login").size());
		assertEquals("KUL-SAVED-1", server.requests("pay.order").get(1).getString("kul"));
		assertNull(paid.get());
	}

	@Test
	public void failedQueryRefusesWithoutDownload() {
		ApiResponse r = pay("s-9999");
		// A failed query for s-9999 ends the payment with -8 before any download is tried.
		assertEquals(-8, r.getCode());
		assertTrue(server.requests("pay.kul.download").isEmpty());
		assertNull(paid.get());
	}

	@Test
	public void payInProgressWithin15MinutesIsRefused() throws Exception {
		// Fourteen minutes ago is inside the 15-minute window, so the payment is refused with -8
		// and an in-progress message.
		SdkPreferences.setPayStartTime(System.currentTimeMillis() - 14 * 60000);
		ApiResponse r = pay("s-3001");
		assertEquals(-8, r.getCode());
		assertTrue(r.getMessage().contains("上次充值正在处理中"));
		// Gives any background step time to run before checking that no download started.
		Thread.sleep(100);
		assertTrue(server.requests("pay.kul.download").isEmpty());
		// Sixteen minutes ago is past the window, so the payment goes ahead, downloads once and
		// clears the start time when it ends.
		SdkPreferences.setPayStartTime(System.currentTimeMillis() - 16 * 60000);
		assertEquals(-7, pay("s-3001").getCode());
		awaitToast();
		assertEquals(-1, SdkPreferences.getPayStartTime());
		assertEquals(1, server.requests("pay.kul.download").size());
	}
}
