/*
 * Checks the game-update flow of UpdateGameController: the update check, a dialog on the game
 * activity or on an SdkActivity started through the host, and download by DownloadManager or by
 * browser. It also covers install, the back and later pages, silent exit and widget configs read
 * from JSON. setUp mounts the card and sets a resumed activity as the game activity, and tearDown
 * clears it and ends the update so isUpdating does not leak. The helpers walk the newest dialog's
 * visible views to find text and click buttons by label, and idle the main looper after each
 * action.
 */
package cn.uc.gamesdk.core.view.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;
import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.manager.CoreManager;
import cn.uc.gamesdk.core.view.*;
import cn.uc.gamesdk.core.view.widget.config.UpdateGameDialogConfig;
import cn.uc.gamesdk.lib.util.hash.HashUtil;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.*;

/**
 * Only the destination shadow is used; DownloadManager queries keep the stock behaviour.
 */
@Config(shadows = AppDownloadManagerTest.Req.class)
public class UpdateGameTest extends SdkTestBase {
	Application app = RuntimeEnvironment.getApplication();
	Activity game;
	String url;
	/**
	 * Codes passed to the result callback, in order.
	 */
	List<Integer> results = new ArrayList<>();

	@Before
	public void setUp() {
		url = server.baseUrl() + "/files/game-2.0.apk";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CoreManager.getInstance().setActivity(game = Robolectric.buildActivity(Activity.class).setup().get());
	}

	@After
	public void tearDown() {
		CoreManager.getInstance().setActivity(null);
		CoreManager.getInstance().endUpdate();
		CoreDispatcher.getInstance().setSdkCallbackListener(null);
		ActivityProvider.getInstance().setActivityCallback(null);
	}

	/**
	 * Sets up a controller with the URL, text, silent flag and a callback that records codes,
	 * starts it and idles so the dialog is shown.
	 */
	void start(String content, boolean silent) {
		UpdateGameController c = new UpdateGameController();
		c.setDownloadUrl(url);
		c.setUpdateContent(content);
		c.setSilentMode(silent);
		c.setResultCallback((w, o) -> results.add(w));
		c.startUpdate();
		idleMain();
	}

	void downloadsProvider() {
		// Gives the downloads URI an empty cursor whose close does nothing; without it the manager
		// treats DownloadManager as missing and falls back to the browser.
		shadowOf(app.getContentResolver()).setCursor(AppDownloadManager.DOWNLOADS_URI, new BaseCursor() {
			public void close() {
			}
		});
	}

	static Dialog dlg() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Depth-first walk that collects views of type k that are shown, so text on hidden pages of
	 * the dialog does not count.
	 */
	static <T> List<T> all(View v, Class<T> k, List<T> l) {
		if (k.isInstance(v) && v.isShown()) l.add(k.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), k, l);
		return l;
	}

	static <T> List<T> all(Class<T> k) {
		return all(dlg().getWindow().getDecorView(), k, new ArrayList<T>());
	}

	static boolean shows(String t) {
		return all(TextView.class).stream().anyMatch(v -> v.getText().toString().equals(t));
	}

	static void click(String t) {
		// Clicks the first shown button with exactly this text; get() throws if there is none.
		// click("") picks a shown button with empty text.
		all(Button.class).stream().filter(b -> b.getText().toString().equals(t)).findFirst().get().performClick();
		idleMain();
	}

	static void back() {
		// Only the key-up event is sent, and that alone switches pages.
		dlg().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idleMain();
	}

	Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	ShadowDownloadManager dm() {
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	@Test
	public void checkAnswersUpdateOrNoNetwork() throws Exception {
		JSONObject d = UpdateGameController.checkGameUpdate().getData();
		assertTrue(d.getBoolean("update"));
		assertEquals(url, d.getString("downloadUrl"));
		// The server answers with the stub URL, this text and forced false; a port with no
		// listener makes the check return -5.
		assertEquals("1. 新增关卡\n2. 修复问题", d.getString("updateContent"));
		assertFalse(d.getBoolean("forced"));
		String s = System.getProperty("gamesdk.server");
		ServerSocket ss = new ServerSocket(0);
		ss.close();
		System.setProperty("gamesdk.server", "http://127.0.0.1:" + ss.getLocalPort() + "/api");
		try {
			assertEquals(-5, UpdateGameController.checkGameUpdate().getCode());
		} finally {
			System.setProperty("gamesdk.server", s);
		}
	}

	@Test
	public void checkedUpdateOpensDialogOnGameActivity() throws Exception {
		JSONObject d = UpdateGameController.checkGameUpdate().getData();
		url = d.getString("downloadUrl");
		start(d.getString("updateContent"), d.getBoolean("forced"));
		// The dialog's context wraps the game activity.
		assertSame(game, ((ContextWrapper) dlg().getContext()).getBaseContext());
		assertTrue(shows("发现新版本") && shows("1. 新增关卡") && shows("2. 修复问题") && shows("立即更新"));
		assertTrue(CoreManager.getInstance().isUpdating());
		View v = ((ViewGroup) dlg().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(v.getHeight() > 0);
		// The window height is set to the measured height of the content view, which must be above
		// 0.
		assertEquals(v.getHeight(), dlg().getWindow().getAttributes().height);
	}

	@Test
	public void withoutActivityHostStartsSdkActivityForDialog() {
		CoreManager.getInstance().setActivity(null);
		List<Object> got = new ArrayList<>();
		CoreDispatcher.getInstance().setSdkCallbackListener((w, o) -> got.add(List.of(w, o)));
		start("", false);
		// Without an activity no dialog opens; the host gets code 0 and an intent to SdkActivity
		// with work type 10.
		assertNull(dlg());
		assertEquals(0, ((List<?>) got.get(0)).get(0));
		Intent i = ((Bundle) ((List<?>) got.get(0)).get(1)).getParcelable("intent");
		assertEquals(10, i.getBundleExtra("data").getInt("activity_work_type"));
		assertEquals(SdkActivity.class.getName(), i.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(SdkActivity.class, i).setup().get();
		assertSame(a, ((ContextWrapper) dlg().getContext()).getBaseContext());
		// Once that activity is built from the intent, the dialog shows on it, with the default
		// text because the content given was empty.
		assertTrue(shows("发现新版本") && shows("最新版本就在前方，小伙伴们赶快更新吧！"));
	}

	@Test
	public void downloadManagerProgressThenSuccessInstalls() throws Exception {
		downloadsProvider();
		start("x", false);
		click("立即更新");
		// The update is the first request, id 0.
		DownloadManager.Request req = dm().getRequest(0);
		assertEquals(url, shadowOf(req).getUri().toString());
		ProgressBar bar = all(ProgressBar.class).get(0);
		assertTrue(shows("更新包下载中...(0%)") && shows("Download the game centre while your update downloads"));
		// Rate broadcasts drive both the bar and the percent text.
		app.sendBroadcast(new Intent(AppDownloadManager.UPDATE_RATE_KEY).putExtra("rate", 42));
		idleMain();
		assertTrue(bar.getProgress() == 42 && shows("更新包下载中...(42%)"));
		shadowOf(req).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		File f = new File(shadowOf(req).getDestination().getPath());
		f.getParentFile().mkdirs();
		f.createNewFile();
		// Completion renames the file to the hashed APK and shows 100 percent.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		idleMain();
		File apk = new File(f.getParentFile(), HashUtil.hash(url) + ".apk");
		assertTrue(apk.exists() && shows("更新包下载中…(100%)"));
		assertEquals(100, all(ProgressBar.class).get(0).getProgress());
		// Discards the install started on completion, so the next started() is the one the button
		// starts.
		started();
		click("立即安装更新包");
		Intent i = started();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(AppDownloadManager.APK_MIME_TYPE, i.getType());
		assertEquals(Uri.fromFile(apk), i.getData());
		dlg().dismiss();
		// Dismissing the dialog unregisters the rate receiver.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(AppDownloadManager.UPDATE_RATE_KEY)));
	}

	@Test
	public void adButtonDownloadsThenLaunchesGameCentre() {
		downloadsProvider();
		start("x", false);
		click("立即更新");
		click("立即体验");
		// The first tap enqueues the game-centre APK as request 1. Once that package has a
		// launcher activity, the same button launches it instead.
		assertEquals(server.baseUrl() + "/files/gamecenter.apk", shadowOf(dm().getRequest(1)).getUri().toString());
		ComponentName cn = new ComponentName("cn.ninegame.gamemanager", "g.Main");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addActivityIfNotPresent(cn);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(cn, f);
		click("");
		// The empty-text button opens the confirm page, and "继续更新" goes back to the download page.
		assertTrue(shows("确定不进行游戏更新?"));
		click("继续更新");
		click("立即体验");
		assertEquals(cn, started().getComponent());
		back();
		click("稍候更新");
		// "稍候更新" reports -2 once, and nothing else is reported.
		assertEquals(List.of(-2), results);
	}

	@Test
	public void backKeyTogglesLaterAndLaterExits() {
		start("x", false);
		back();
		// Back swaps between the new-version page and the confirm page.
		assertTrue(shows("确定不进行游戏更新?") && !shows("发现新版本"));
		back();
		assertTrue(shows("发现新版本"));
		click("");
		click("稍候更新");
		assertEquals(List.of(-2), results);
		// Choosing later closes the dialog and ends the update but leaves the game running.
		assertFalse(dlg().isShowing() || CoreManager.getInstance().isUpdating() || game.isFinishing());
	}

	@Test
	public void withoutDownloadManagerOpensBrowser() {
		start("x", false);
		click("立即更新");
		// With no downloads provider, the URL opens in a browser and a manual-install hint is
		// shown.
		assertTrue(shows("下载完成后请手动安装并重启游戏"));
		Intent i = started();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getDataString());
	}

	@Test
	public void noSdCardShowsErrorAndRetries() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		start("x", false);
		click("立即更新");
		assertTrue(shows("错误") && shows("SD卡未挂载或空间不够"));
		// Retry with the card still unmounted only toasts; once it is mounted, retry opens the
		// browser.
		click("重试");
		assertEquals("未发现已挂载SD卡", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click("重试");
		assertEquals(url, started().getDataString());
	}

	@Test
	public void downloadedApkInstallsAndSilentExitFinishesGame() throws Exception {
		// An APK already at the hashed path means the first click shows the success page without
		// downloading, and the second click installs it.
		File apk = new File(Environment.getExternalStorageDirectory(), "ucgamesdk/downloads/" + HashUtil.hash(url) + ".apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		start("x", true);
		click("立即更新");
		assertTrue(shows("游戏更新包下载成功") && shows("下载成功"));
		click("立即更新");
		assertEquals(Uri.fromFile(apk), started().getData());
		click("");
		// In silent mode, exit finishes the game activity and reports no result.
		click("退出游戏");
		assertTrue(game.isFinishing() && results.isEmpty());
	}

	@Test
	public void cachedJsonConfigsShowAndBadOneFallsBack() throws Exception {
		File dir = new File(app.getCacheDir(), "conf/widgetconf");
		dir.mkdirs();
		// The main dialog width of 300 is scaled from a 480-pixel base: on a 720-pixel screen it
		// becomes 450.
		Files.writeString(new File(dir, "updateGameDialog.json").toPath(), "{\"width\":300,\"mainBtnConfig\":{\"text\":\"升级\"}}");
		Files.writeString(new File(dir, "updateGameNewVersion.json").toPath(), "{\"titleConfig\":{\"text\":\"新版来了\"}}");
		// titleConfig set to 1 cannot be read, so this page keeps its default text.
		Files.writeString(new File(dir, "updateGameUpdateLater.json").toPath(), "{\"titleConfig\":1}");
		start("x", false);
		assertTrue(shows("新版来了") && shows("升级") && shows("x"));
		assertEquals(Math.round(300 * app.getResources().getDisplayMetrics().widthPixels / 480f), dlg().getWindow().getAttributes().width);
		back();
		assertTrue(shows("确定不进行游戏更新?"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void parseJsonFillsNestedAndResolutionAdaptScales() throws Exception {
		UpdateGameDialogConfig c = new UpdateGameDialogConfig();
		// Set before parsing to show that a nested object present in the JSON is read onto
		// defaults: progress comes back 0 and textColor keeps "#ffffff".
		c.progressBarConfig.progress = 50;
		assertSame(c, c.parseJson(new JSONObject("{\"width\":300,\"visibile\":false,\"titleConfig\":{\"text\":\"t\",\"topMargin\":10},\"progressBarConfig\":{\"width\":-1}}"), c));
		assertTrue(c.width == 300 && !c.visibile && c.titleConfig.text.equals("t") && c.titleConfig.textColor.equals("#ffffff"));
		assertEquals(0, c.progressBarConfig.progress);
		c.resolutionAdapt();
		// w360dp at xhdpi is 720 px, so 300 × 720 / 480 = 450 and 10 becomes 15. -1 and -2 are
		// left unscaled.
		assertTrue(c.width == 450 && c.titleConfig.topMargin == 15 && c.progressBarConfig.width == -1 && c.height == -2);
		// A value of the wrong type makes parseJson return null.
		assertNull(c.parseJson(new JSONObject("{\"titleConfig\":{\"textSize\":\"big\"}}"), c));
	}
}
