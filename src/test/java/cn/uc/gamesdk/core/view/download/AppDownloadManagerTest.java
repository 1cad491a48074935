/*
 * Checks AppDownloadManager on top of the platform DownloadManager under Robolectric. It covers
 * enqueuing, percent progress from content-change notices, completion handling with renaming,
 * failure texts per reason, an idle timeout, refusal without a URL, card or network, and plain
 * HTTP download. Dm and Req shadows make the system service behave more like a device. Each test's
 * manager appends every (code, object) callback to calls, and tearDown cancels whatever is left in
 * the system queue.
 */
package cn.uc.gamesdk.core.view.download;

import static android.app.DownloadManager.*;
import static cn.uc.gamesdk.core.view.download.AppDownloadManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import cn.uc.gamesdk.SdkTestBase;
import cn.uc.gamesdk.lib.util.AppUtils;
import cn.uc.gamesdk.lib.util.hash.HashUtil;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@Config(shadows = {AppDownloadManagerTest.Dm.class, AppDownloadManagerTest.Req.class})
public class AppDownloadManagerTest extends SdkTestBase {
	/** Stock cursor's getInt gives only the status, nor does it filter by status: serve the columns the code reads, as a device does. */
	@Implements(DownloadManager.class)
	public static class Dm extends ShadowDownloadManager {
		/**
		 * Put in the reason column of every row the query returns; tests set it before failing a
		 * download, and setUp resets it because it is static.
		 */
		static int reason;

		@Implementation @Override
		protected Cursor query(DownloadManager.Query q) {
			// Rows come from the stock shadow; only those whose status matches the query's status
			// bitmask are copied. With a mask of STATUS_PENDING|STATUS_RUNNING (1|2), a row with
			// status 1 is kept and one with STATUS_SUCCESSFUL (8) is dropped. A null mask keeps
			// all rows.
			Cursor c = super.query(q);
			MatrixCursor m = new MatrixCursor(new String[] {COLUMN_STATUS, COLUMN_BYTES_DOWNLOADED_SO_FAR, COLUMN_TOTAL_SIZE_BYTES, COLUMN_REASON, COLUMN_LOCAL_URI});
			Integer flags = ReflectionHelpers.getField(q, "mStatusFlags");
			while (c.moveToNext())
				if (flags == null || (flags & c.getInt(c.getColumnIndex(COLUMN_STATUS))) != 0) m.addRow(new Object[] {c.getInt(c.getColumnIndex(COLUMN_STATUS)), c.getLong(c.getColumnIndex(COLUMN_BYTES_DOWNLOADED_SO_FAR)), c.getLong(c.getColumnIndex(COLUMN_TOTAL_SIZE_BYTES)), reason, c.getString(c.getColumnIndex(COLUMN_LOCAL_URI))});
			return m;
		}
	}

	/** As a device for apps targeting below Q: any dir under the card (the stock shadow takes standard ones, elsewhere). */
	@Implements(DownloadManager.Request.class)
	public static class Req extends ShadowDownloadManager.ShadowRequest {
		/**
		 * The real Request is returned so calls can still be chained as on the platform.
		 */
		@RealObject DownloadManager.Request real;

		@Implementation @Override
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dir, String sub) {
			// The destination becomes card root, then dir, then sub; for example
			// ucgamesdk/downloads/game-2.0.apk, as the first test expects.
			setDestinationFromBase(new File(Environment.getExternalStorageDirectory(), dir), sub);
			return real;
		}
	}

	// Every callback the manager made, in order; last() reads the newest.
	private final List<Object[]> calls = new ArrayList<>();
	private final Application app = RuntimeEnvironment.getApplication();
	// Relative to the working directory; copied in as the downloaded file's content.
	private final Path stub = Paths.get("stubs/files/game-2.0.apk");
	private AppDownloadManager dm;
	private String url;

	@Before
	public void setUp() {
		Dm.reason = 0;
		// A mounted card is needed for startDownload to enqueue at all.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dm = new AppDownloadManager((w, o) -> calls.add(new Object[] {w, o}));
		url = server.baseUrl() + "/files/game-2.0.apk";
	}

	@After
	public void tearDown() {
		dm.cancelAll();
	}

	private ShadowDownloadManager sys() {
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private ShadowDownloadManager.ShadowRequest req(long id) {
		return shadowOf(sys().getRequest(id));
	}

	private long start() {
		return dm.startDownload(url, "", APK_MIME_TYPE, false);
	}

	// The private idle countdown is read and set by reflection, so timeouts can be driven without
	// waiting for them.
	private Field countdown() throws Exception {
		Field f = AppDownloadManager.class.getDeclaredField("idleCountdown");
		f.setAccessible(true);
		return f;
	}

	private Object[] last() {
		return calls.get(calls.size() - 1);
	}

	private String apk() {
		// A finished download is renamed to this path: the downloads dir plus the hash of its URL
		// and ".apk", not the name it was saved under.
		return AppUtils.getSdCardPath() + "/ucgamesdk/downloads/" + HashUtil.hash(url) + ".apk";
	}

	@Test
	public void startDownloadEnqueuesUrlIntoDownloadDir() {
		long id = start();
		assertNotEquals(-1, id);
		assertEquals(Uri.parse(url), req(id).getUri());
		assertEquals(new File(AppUtils.getSdCardPath(), "ucgamesdk/downloads/game-2.0.apk").getPath(), req(id).getDestination().getPath());
	}

	@Test
	public void progressIsReportedAsPercentAndResetsTimeout() throws Exception {
		long id = start();
		req(id).setStatus(STATUS_RUNNING);
		req(id).setTotalSize(2048);
		req(id).setBytesSoFar(512);
		// Countdown set low to see progress raise it again.
		countdown().setInt(dm, 5);
		// The observer reads 512 of 2048 bytes and reports 25 percent, and resets the countdown
		// above 30.
		app.getContentResolver().notifyChange(Uri.withAppendedPath(DOWNLOADS_URI, "" + id), null);
		idleMain();
		assertArrayEquals(new Object[] {CODE_PROGRESS, 25}, last());
		assertTrue(countdown().getInt(dm) > 30);
	}

	@Test
	public void completedDownloadIsRenamedReportedAndInstalled() throws Exception {
		long id = start();
		String other = server.baseUrl() + "/files/gamecenter.apk";
		// A second download is queued and left pending, to check that it is still heard after the
		// first one finishes.
		long queued = dm.startDownload(other, "", APK_MIME_TYPE, true);
		req(queued).setStatus(STATUS_PENDING);
		File f = new File(req(id).getDestination().getPath());
		Files.copy(stub, f.toPath());
		req(id).setStatus(STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, id));
		idleMain();
		assertArrayEquals(new Object[] {CODE_SUCCESS, apk()}, last());
		assertArrayEquals(Files.readAllBytes(stub), Files.readAllBytes(Paths.get(apk())));
		// The file under its first name is gone after the rename, and its bytes are now at the
		// hashed path.
		assertFalse(f.exists());
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(APK_MIME_TYPE, i.getType());
		assertEquals(Uri.fromFile(new File(apk())), i.getData());
		// Three seconds of looper time pass before the finished request is gone from the system
		// queue.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(sys().getRequest(id));
		// the download still queued completes later, and is still heard
		Files.copy(stub, Paths.get(req(queued).getDestination().getPath()));
		req(queued).setStatus(STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, queued));
		idleMain();
		// Switched so apk() gives the second download's hashed path.
		url = other;
		assertArrayEquals(new Object[] {CODE_SUCCESS, apk()}, last());
	}

	@Test
	public void failedDownloadReportsTextForItsReason() throws Exception {
		// The two arrays pair up by index; 404, which is not one of the listed reasons, gets the
		// general text without the network hint.
		int[] reasons = {ERROR_UNKNOWN, ERROR_DEVICE_NOT_FOUND, ERROR_FILE_ERROR, ERROR_INSUFFICIENT_SPACE, ERROR_FILE_ALREADY_EXISTS, 404};
		String[] texts = {"下载过程中出现未知错误,请检查网络设置", "找不到SD卡", "文件写入错误", "SD卡空间不足", "文件写入失败，请重试", "下载过程中出现未知错误"};
		for (int k = 0; k < reasons.length; k++) {
			long id = start();
			File f = new File(req(id).getDestination().getPath());
			// The file is created so the test can see whether the failure handling removes it.
			assertTrue(f.createNewFile());
			Dm.reason = reasons[k];
			req(id).setStatus(STATUS_FAILED);
			// the observer sees the final state and sends the complete broadcast itself
			app.getContentResolver().notifyChange(DOWNLOADS_URI, null);
			idleMain();
			assertArrayEquals(new Object[] {CODE_ERROR, texts[k]}, last());
			// delete() returns true only if the file was still there: the manager leaves it for
			// every reason except ERROR_FILE_ALREADY_EXISTS, where it removes it.
			assertEquals(reasons[k] != ERROR_FILE_ALREADY_EXISTS, f.delete());
			assertNull(sys().getRequest(id));
		}
	}

	@Test
	public void noProgressReportsTimeoutAndRemovesDownload() throws Exception {
		long id = start();
		// With 1 left, the next tick reports the timeout; waitFor runs in real time.
		countdown().setInt(dm, 1);
		waitFor(() -> !calls.isEmpty());
		assertArrayEquals(new Object[] {CODE_TIMEOUT, "连接超时！"}, last());
		assertNull(sys().getRequest(id));
	}

	@Test
	public void startDownloadRefusesWithoutUrlCardOrNetwork() {
		// An empty URL and an unmounted card each return -1 with only a toast, while missing
		// network returns -1 through the error callback, and nothing is ever enqueued.
		assertEquals(-1, dm.startDownload("", "", APK_MIME_TYPE, false));
		idleMain();
		assertEquals("url为空", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(-1, start());
		idleMain();
		assertEquals("未找到存储卡，请启用后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(calls.isEmpty());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(-1, start());
		assertArrayEquals(new Object[] {CODE_ERROR, "下载失败,请检查网络设置"}, last());
		assertEquals(0, sys().getRequestCount());
	}

	@Test
	public void cancelAllRemovesEveryPendingDownload() {
		start();
		dm.startDownload(server.baseUrl() + "/files/gamecenter.apk", "", APK_MIME_TYPE, true);
		assertEquals(2, sys().getRequestCount());
		dm.cancelAll();
		assertEquals(0, sys().getRequestCount());
	}

	@Test
	public void downloadByHttpFetchesApkOnce() throws Exception {
		assertFalse(isApkDownloaded(url));
		// true when a fetch starts; false once the hashed APK already exists.
		assertTrue(dm.downloadByHttp(url, "", APK_MIME_TYPE));
		waitFor(() -> isApkDownloaded(url));
		assertArrayEquals(Files.readAllBytes(stub), Files.readAllBytes(Paths.get(apk())));
		assertFalse(dm.downloadByHttp(url, "", APK_MIME_TYPE));
	}

	@Test
	public void openDownloadUriStartsViewerOrToasts() {
		dm.openDownloadUri(url);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.parse(url), i.getData());
		// Makes startActivity fail when no activity resolves, so the second call falls back to the
		// toast.
		shadowOf(app).checkActivities(true);
		dm.openDownloadUri(url);
		idleMain();
		assertEquals("下载失败,不存在下载程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadManagerIsAvailableOnlyWithDownloadsProvider() {
		// Only the presence of a "downloads" provider matters; this one answers every query with
		// an empty cursor.
		assertFalse(dm.isDownloadManagerAvailable());
		ShadowContentResolver.registerProviderInternal("downloads", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[0]); }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		assertTrue(dm.isDownloadManagerAvailable());
	}
}
