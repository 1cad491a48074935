/*
 * Drives the SDK end to end inside a Robolectric test. It reads the properties file and points the
 * SDK's server settings at the configured server. It then registers a Robolectric activity, its
 * context and three listeners before any SDK call. The steps run in a fixed order (auto login,
 * heartbeat, game data, a direct server call, update check, phone-bill pay, the login form), and
 * each prints one tagged line. Work the SDK finishes on other threads is awaited by polling:
 * waitFor runs queued main-thread tasks until a condition holds, sdkLog watches Robolectric's
 * captured log, and the login and pay listeners fill reports.
 */
package cn.uc.gamesdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.callback.CallbackDispatcher;
import cn.uc.gamesdk.core.ctrl.AccountCtrl;
import cn.uc.gamesdk.core.ctrl.CmccPayCtrl;
import cn.uc.gamesdk.core.ctrl.CommonCtrl;
import cn.uc.gamesdk.core.ctrl.ExternalDataCtrl;
import cn.uc.gamesdk.core.ctrl.HeartBeatCtrl;
import cn.uc.gamesdk.core.ctrl.LoginGuestCtrl;
import cn.uc.gamesdk.core.manager.CoreManager;
import cn.uc.gamesdk.core.view.SdkActivity;
import cn.uc.gamesdk.core.view.download.UpdateGameController;
import cn.uc.gamesdk.core.view.widget.loginwidget.config.UCLoginLayoutConfig;
import cn.uc.gamesdk.core.view.widget.loginwidget.layout.UCLoginLayout;
import cn.uc.gamesdk.lib.bean.PaymentResult;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.PaymentInfo;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.storage.SdkPreferences;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * An example game: hands the SDK its context, activity and listeners, then calls the SDK's jobs in a game's order.
 * Run it with example/run; its input is example/game.properties (or the file in system property example.config).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	/**
	 * Messages from the login and pay listeners, in arrival order; the auto-login step waits until
	 * this is non-empty and prints its first entry.
	 */
	private final List<String> reports = new ArrayList<String>();

	@Test
	public void play() throws Exception {
		Properties in = new Properties();
		// The file comes from the system property example.config when it is set, otherwise
		// example/game.properties, and it is read through a UTF-8 Reader so non-ASCII values load
		// intact.
		try (Reader r = new InputStreamReader(new FileInputStream(System.getProperty("example.config", "example/game.properties")),
				StandardCharsets.UTF_8)) {
			in.load(r);
		}
		String server = in.getProperty("server");
		// Both settings derive from one base: a server value S gives S + "/api" for gamesdk.server
		// and S + "/files/gamecenter.apk" for gamesdk.ad.url.
		System.setProperty("gamesdk.server", server + "/api");
		System.setProperty("gamesdk.ad.url", server + "/files/gamecenter.apk");

		// The game's part: its activity, context and listeners.
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// WidgetController.loadCacheSuccConfigJson resolves its files under this context's cache
		// directory, so the context must be set before any widget loads its config.
		GlobalVars.context = activity.getApplication();
		CoreManager.getInstance().setActivity(activity);
		// The package entry is edited in place, so the package manager reports the version code
		// and name from the properties from now on; a missing or non-numeric game.versionCode
		// throws NumberFormatException.
		PackageInfo game = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		game.versionCode = Integer.parseInt(in.getProperty("game.versionCode"));
		game.versionName = in.getProperty("game.versionName");
		CoreDispatcher.getInstance().setSdkCallbackListener(new UniversalCallback<Object>() {
			public void callback(Integer code, Object obj) {
				// Only code 0 is read as a launch request; for any other code obj is printed as is
				// and nothing is started.
				Intent intent = code == 0 ? (Intent) ((Bundle) obj).getParcelable("intent") : null;
				print("sdk callback", code + " " + (intent == null ? obj : intent));
				if (intent != null) {
					activity.startActivity(intent);
					// Robolectric's startActivity only records the intent, so an intent aimed at
					// SdkActivity is built here by hand; its onCreate then hands the new activity
					// to ActivityProvider.
					if (intent.getComponent() != null && SdkActivity.class.getName().equals(intent.getComponent().getClassName())) {
						Robolectric.buildActivity(SdkActivity.class, intent).setup();
					}
				}
			}
		});
		// Both listeners go through report, so their messages land in reports and can end the wait
		// below.
		CallbackDispatcher.setLoginListener(new UniversalCallback<String>() {
			public void callback(Integer code, Object msg) {
				report("login listener", code + " " + msg);
			}
		});
		CallbackDispatcher.setPayListener(new UniversalCallback<PaymentResult>() {
			public void callback(Integer code, Object result) {
				report("pay listener", code + " " + result);
			}
		});

		// Auto login with the saved account.
		String sid = in.getProperty("account.sid");
		// A successful login stores the returned credential and guest flag under the sid and makes
		// it GlobalVars.currentSid; a failed one only prints its code and message.
		ApiResponse saved = AccountCtrl.login(sid, in.getProperty("account.credential"));
		print("save account", saved.getCode() + " " + saved.getMessage());
		// The saved sid is marked for auto login before loginGuest runs; the wait then needs a
		// login or pay callback within 15 seconds.
		SdkPreferences.setAutoLoginId(sid);
		LoginGuestCtrl.loginGuest();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !reports.isEmpty();
			}
		});
		// reports.get(0) is the first callback message, so a later callback cannot change what
		// this line prints.
		print("auto login", reports.get(0) + ", sid " + GlobalVars.currentSid);

		// Heartbeat: start, let the first beat go, stop.
		HeartBeatCtrl.setInterval(Integer.parseInt(in.getProperty("heartbeat.interval")));
		HeartBeatCtrl.start();
		String beat = sdkLog("HeartBeatCtrl", "heartbeatTask: (发送|后台).*");
		HeartBeatCtrl.stop();
		print("heartbeat", beat);

		// Game data (the SDK only logs a failure).
		ExternalDataCtrl.submitExternalData(in.getProperty("gamedata.category"), new JSONObject(in.getProperty("gamedata.content")));
		// The pause gives the submission time to run; sdkLog with a null pattern then looks only
		// once and returns the newest ExternalDataCtrl line or "no error logged".
		Thread.sleep(500);
		print("game data", "sent; " + sdkLog("ExternalDataCtrl", null));

		// A direct SDK server call.
		JSONObject call = new JSONObject().put("url", server + "/api").put("service", in.getProperty("call.service"))
				.put("data", new JSONObject(in.getProperty("call.data")));
		ApiResponse res = CommonCtrl.callSdkServer(call);
		print("sdk server call", res.getCode() + " " + res.getMessage() + " " + res.getData());

		// Update check, and the update dialog when there is one.
		ApiResponse update = UpdateGameController.checkGameUpdate();
		print("update check", update.getCode() + " " + update.getMessage() + " " + update.getData());
		JSONObject u = update.getData();
		// The dialog is built only when the call succeeded, returned data and that data has update
		// set to true; a missing update key counts as false.
		if (update.isSuccess() && u != null && u.optBoolean("update")) {
			UpdateGameController updater = new UpdateGameController();
			updater.setDownloadUrl(u.optString("downloadUrl"));
			updater.setUpdateContent(u.optString("updateContent"));
			updater.startUpdate();
			// Runs the main-thread tasks queued so far, so a dialog shown from a posted task
			// exists before getLatestDialog is asked.
			idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			print("update dialog", (dialog != null && dialog.isShowing() ? "showing, title " + firstText(dialog.getWindow().getDecorView()) : "not shown"));
		}

		// Phone-bill pay.
		ApiResponse paid = new CmccPayCtrl(activity, Float.parseFloat(in.getProperty("pay.amount")), new PaymentInfo(),
				in.getProperty("game.name")).pay();
		// pay may return null, which is printed as "null" rather than dereferenced.
		print("phone-bill pay", paid == null ? "null" : paid.getCode() + " " + paid.getMessage());

		// The login form with its notice.
		final UCLoginLayout form = new UCLoginLayout(activity, 0, new UCLoginLayoutConfig());
		// The form becomes the activity's content, so it is attached to a window before the notice
		// loads.
		activity.setContentView(form);
		// Holds every non-button text in the form, read depth first, as the baseline the wait
		// compares against.
		final List<String> before = texts(form, new ArrayList<String>());
		form.loadNotice();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !texts(form, new ArrayList<String>()).equals(before);
			}
		});
		List<String> after = texts(form, new ArrayList<String>());
		// Leaves only texts that were not there before; e.g. before [A, B] and after [A, B, N]
		// gives [N]. A new text equal to an old one is removed too.
		after.removeAll(before);
		print("login form", "notice label " + after);
		// The latest dialog may be an older one if the notice opened none; isShowing screens out a
		// dismissed dialog.
		Dialog notice = ShadowDialog.getLatestDialog();
		if (notice != null && notice.isShowing()) {
			print("notice dialog", firstText(notice.getWindow().getDecorView()));
		}
	}

	/**
	 * Synchronized because the listeners may be called from SDK threads while the test thread
	 * reads reports.
	 */
	private synchronized void report(String step, String what) {
		print(step, what);
		reports.add(what);
	}

	private static void print(String step, String what) {
		System.out.println("[" + step + "] " + what);
	}

	/** Runs what the SDK's threads posted to the main thread. */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each round checks the condition first, then the 15-second deadline counted from entry, then
	 * runs queued main-thread tasks and sleeps 20 ms; a condition that never holds ends in
	 * AssertionError.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !done.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer from the SDK");
			}
			idle();
		}
	}

	/** The SDK's latest log line with that tag (matching the pattern, waiting a little for it). */
	private static String sdkLog(String tag, String pattern) throws Exception {
		// Each pass scans the tag's log newest first; with a pattern it retries up to 100 times at
		// 50 ms, about 5 seconds, before returning "nothing logged".
		for (int i = 0; i < 100; i++, Thread.sleep(50)) {
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
			for (int j = logs.size() - 1; j >= 0; j--) {
				if (pattern == null || logs.get(j).msg.matches(pattern)) {
					return logs.get(j).msg;
				}
			}
			if (pattern == null) {
				return "no error logged";
			}
		}
		return "nothing logged";
	}

	/**
	 * Collects texts in pre-order, a node's own text before its children's. Buttons are skipped
	 * even though Button extends TextView; other subclasses such as EditText are kept.
	 */
	private static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView && !(v instanceof Button)) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	/**
	 * Returns the first non-empty text in that order, or "" when there is none.
	 */
	private static String firstText(View root) {
		for (String t : texts(root, new ArrayList<String>())) {
			if (!t.isEmpty()) {
				return t;
			}
		}
		return "";
	}
}
