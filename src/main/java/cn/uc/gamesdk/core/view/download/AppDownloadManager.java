/*
 * Starts APK downloads through the Android DownloadManager, follows their progress and final
 * state, and renames each finished APK to the hash of its URL plus ".apk", which is the name
 * isApkDownloaded and downloadByHttp look for. startDownload enqueues a request, registers a
 * completion receiver and a content observer on the downloads table the first time, records a
 * DownloadTask in pendingTasks, and starts a one-second timer that counts idleCountdown down. The
 * observer queries bytes and status and hands them to ProgressHandler. ProgressHandler resets the
 * countdown when bytes advance, reports a percentage, and rebroadcasts a completion intent once
 * the task leaves the running states. The receiver handles success, failure or pause, stops the
 * timer, and unregisters everything when no downloads are still active.
 */
package cn.uc.gamesdk.core.view.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.URLUtil;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.ui.UiHelper;
import cn.uc.gamesdk.lib.util.AppUtils;
import cn.uc.gamesdk.lib.util.StringUtils;
import cn.uc.gamesdk.lib.util.hash.HashUtil;
import cn.uc.gamesdk.lib.util.net.BaseDownloader;
import cn.uc.gamesdk.lib.util.net.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载apk的工具类
 * */
public class AppDownloadManager extends BaseDownloader {
	private static final String LOG_TAG = "GameAppDownload";
	public static final int CODE_IDLE = 0;
	/**
	 * 下载过程中出现异常
	 */
	public static final int CODE_ERROR = 1;
	public static final int CODE_RUNNING = 2;
	/**
	 * 下载完成
	 * */
	public static final int CODE_SUCCESS = 3;
	public static final int CODE_PAUSED = 4;
	public static final int CODE_CANCELED = 5;
	public static final int CODE_TIMEOUT = 7;
	public static final int CODE_PREPARING = 6;
	public static final int CODE_DONE = 7;
	public static final int CODE_WARNING = 10;
	public static final int CODE_PROGRESS = 11;
	/**
	 * 下载器超时次数
	 */
	private static final int TIMEOUT_TICKS = 40;
	public static final String UPDATE_RATE_KEY = "cn.uc.gamesdk.lib.util.net.updaterate";
	public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
	/**
	 * 下载管理器的URI，我们监听数据库在这里变化来获取下载管理器任务的情况
	 * */
	public static final String DOWNLOADS_URI_TEXT = "content://downloads/my_downloads";
	public static final int MEGABYTE = 1 << 20;// 1048576
	public static final int KILOBYTE = 1 << 10;// 1024
	// SDCard下载目录
	public static final String DOWNLOAD_DIR = "ucgamesdk" + File.separator + "downloads";
	public static final Uri DOWNLOADS_URI = Uri.parse(DOWNLOADS_URI_TEXT);
	/**
	 * 超时标记计数
	 */
	private int idleCountdown = TIMEOUT_TICKS;
	/**
	 * 回调监听器
	 */
	private UniversalCallback<Object> downloadCallback = null;
	/**
	 * 接收下载Id广播
	 */
	private BroadcastReceiver completeReceiver = null;
	/**
	 * 当前下载任务列表
	 * */
	private HashMap<Long, DownloadTask> pendingTasks = null;
	/**
	 * 监听下载器的状态
	 * */
	private DownloadObserver progressObserver = null;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that builds this manager. DownloadObserver also delivers onChange on this handler.
	 */
	private ProgressHandler progressHandler = new ProgressHandler();
	/**
	 * Byte count from the last progress message. A change in this value is what restores
	 * idleCountdown to TIMEOUT_TICKS.
	 */
	private int downloadedBytes = 0;
	/**
	 * 超时计数器
	 */
	private Timer timeoutTimer = null;
	private TimerTask timeoutTask = null;
	/**
	 * The timer task decrements idleCountdown only while this is true. It is set by startWatching
	 * before the timer is scheduled.
	 */
	private boolean watching = false;

	public AppDownloadManager(UniversalCallback<Object> callback) {
		downloadCallback = callback;
	}

	/**
	 * Picks the unit by magnitude. For example, 3145728 bytes is at least MEGABYTE, so the result
	 * is 3 (megabytes), and 5000 bytes gives 4 (kilobytes). The returned number carries no unit.
	 */
	public static int toDisplaySize(int size) {
		return size > 0 ? (size >= MEGABYTE ? convertBytes(size, 2) : (size >= KILOBYTE ? convertBytes(size, 1) : convertBytes(size, 0))) : 0;
	}

	/**
	 * A type of 0 means bytes, 1 kilobytes and 2 megabytes. Any other type, or a size of zero or
	 * less, yields 0. The division is on ints, so it truncates before Math.round sees it: 1535
	 * with type 1 gives 1.
	 */
	public static int convertBytes(int size, int type) {
		int result = 0;
		if (size > 0) {
			if (type == 1) {
				result = Math.round(size / KILOBYTE);
			} else if (type == 2) {
				result = Math.round(size / MEGABYTE);
			} else if (type == 0) {
				result = size;
			}
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean isRunningStatus(int state) {
		// Pending, running and paused count as still in progress. Any other status, including the
		// 0 that queryDownloadStatus returns for a missing row, makes ProgressHandler fire a
		// completion broadcast.
		return state == DownloadManager.STATUS_RUNNING || state == DownloadManager.STATUS_PAUSED || state == DownloadManager.STATUS_PENDING;
	}

	/**
	 * 下载目录中是否已有该下载链接对应的apk
	 * */
	public static boolean isApkDownloaded(String downloadUrl) {
		// Rebuilds the same path that DownloadCompleteReceiver and downloadByHttp give a finished
		// APK.
		String fileName = HashUtil.hash(downloadUrl);
		String checkAPK = AppUtils.getSdCardPath() + File.separator + DOWNLOAD_DIR + File.separator + fileName + ".apk";
		File f = new File(checkAPK);
		return f.exists();
	}

	/**
	 * 
	 * 启动下载
	 * @param url
	 * @param contentDisposition
	 * @param mimetype
	 * @param silent
	 * @return 下载任务ID，未启动时为-1
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public long startDownload(String url, String contentDisposition, String mimetype, final boolean silent) {

		// Stays -1 in every early exit. No network reports CODE_ERROR through the callback, while
		// a missing SD card or an empty url only shows a toast.
		long downloadId = -1L;
		if (NetworkUtil.isNetworkAvailable(appContext)) {
			if (AppUtils.isSdCardMounted()) {
				File f = new File(AppUtils.getSdCardPath() + File.separator + DOWNLOAD_DIR);
				if (!f.exists()) {
					f.mkdirs();
				}
				if (StringUtils.isNotEmpty(url)) {
					// Construct the request
					String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);// assemble name from url
					Logger.debug(LOG_TAG, "DownloadMyManager", "开始下载：" + fileName);
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
					// Places the file under the external storage root in DOWNLOAD_DIR, the same
					// directory created above and checked by isApkDownloaded.
					request.setDestinationInExternalPublicDir(DOWNLOAD_DIR, fileName);
					request.setVisibleInDownloadsUi(true);
					request.setShowRunningNotification(true);
					// The call is guarded to SDKs above HONEYCOMB_MR2. Older SDKs rely on
					// setShowRunningNotification above.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					}
					// 首次下载时注册完成广播接收器
					if (completeReceiver == null) {
						completeReceiver = new DownloadCompleteReceiver();
						pendingTasks = new HashMap<Long, DownloadTask>();
						appContext.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
					}
					// silent is fixed by the call that creates the observer and stays that way
					// while the observer lives. The download id, however, is overwritten on every
					// call, so progress always follows the most recently enqueued download.
					if (progressObserver == null) {
						progressObserver = new DownloadObserver();
						progressObserver.setSilent(silent);
						appContext.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, progressObserver);
					}
					request.setVisibleInDownloadsUi(true);
					final long enqueuedId = ((DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
					// Restores the full count so that a countdown left over from an earlier
					// download does not cut this one short.
					idleCountdown = TIMEOUT_TICKS;//先置为大于0
					// Only one timeout timer exists at a time. Starting a new download cancels the
					// timeout of the previous one.
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
					}
					timeoutTimer = new Timer(true);
					timeoutTask = new TimerTask() {
						@Override
						public void run() {
							if (watching) {
								idleCountdown--;
								// This fires after roughly TIMEOUT_TICKS one-second ticks with no
								// change in downloaded bytes. Each byte change resets the count in
								// ProgressHandler.
								if (idleCountdown <= 0 && downloadCallback != null) {
									this.cancel();
									// Cancelling both the task and the timer from inside the timer
									// thread makes the timeout fire only once.
									timeoutTimer.cancel();
									//UI任务需要切换到主线程中处理。
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											removeDownload(enqueuedId);
											downloadCallback.callback(CODE_TIMEOUT, "连接超时！");
											Logger.debug(LOG_TAG, "DownloadMyManager", "下载连接超时");
										}
									});
								}
							}
						}
					};
					// Must come before scheduling, or the first ticks would be ignored.
					startWatching();//启动监控
					timeoutTimer.schedule(timeoutTask, 0L, 1000L);
					// 设置进度观察者监听的下载ID
					progressObserver.setDownloadId(enqueuedId);
					// 放置当前下载的ID给BroadcastReceiver监听到下载管理器最终状态后，可以根据ID来判断是哪个下载项目产生的广播
					synchronized (pendingTasks) {
						DownloadTask task = new DownloadTask();
						task.setSilent(silent);
						task.setContentDisposition(contentDisposition);
						task.setMimeType(mimetype);
						task.setUrl(url);
						pendingTasks.put(enqueuedId, task);
						downloadId = enqueuedId;
					}
				} else {
					Logger.error(LOG_TAG, "HttpDownload", "url为空");
					UiHelper.showToast("url为空");
				}
			} else {
				UiHelper.showToast("未找到存储卡，请启用后重试");
			}
		} else {
			// downloadStatus comes from BaseDownloader. It is set to -1 only in this
			// network-failure branch.
			downloadStatus = -1;
			if (downloadCallback != null) {
				downloadCallback.callback(CODE_ERROR, "下载失败,请检查网络设置");
			}
		}
		return downloadId;
	}

	/**
	 * Stops the timeout, removes every pending task from the system download manager, and
	 * unregisters the receiver and observer.
	 */
	public void cancelAll() {
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (pendingTasks != null) {
			synchronized (pendingTasks) {
				Iterator<Long> iterator = pendingTasks.keySet().iterator();
				while (iterator.hasNext()) {
					Long downloadId = iterator.next();
					// Removes the entry through the iterator before calling removeDownload, so the
					// map is not modified behind the loop.
					iterator.remove();
					removeDownload(downloadId);
				}
			}
		}
		// The receiver and observer are unregistered together because startDownload registers them
		// together.
		if (completeReceiver != null) {
			appContext.unregisterReceiver(completeReceiver);
			completeReceiver = null;
			appContext.getContentResolver().unregisterContentObserver(progressObserver);
			progressObserver = null;
		}
	}

	/**
	 * 从系统下载管理器中删除下载任务
	 * */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public synchronized void removeDownload(long downloadId) {
		DownloadManager dm = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
		dm.remove(downloadId);
	}

	/**
	 * 用系统界面打开指定的uri
	 * */
	public void openDownloadUri(String uri) {
		// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a Context that is
		// not an Activity.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));
		try {
			appContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			UiHelper.showToast("下载失败,不存在下载程序");
			Logger.error(LOG_TAG, "DownloadByManager", "下载失败,不存在下载程序");
		}
	}

	/**
	 * 不经系统下载管理器，直接用HTTP下载apk
	 * @param url
	 * @param contentDisposition
	 * @param mimetype
	 * @return 是否启动了新的下载
	 */
	public boolean downloadByHttp(final String url, final String contentDisposition, final String mimetype) {
		// Returns false without any network work if the hashed APK already exists. The return
		// value only tells whether a thread was started, not whether the download succeeded.
		// Exceptions are only printed.
		boolean isNewRequest = false;
		String fileName = HashUtil.hash(url);
		final String checkAPK = AppUtils.getSdCardPath() + File.separator + DOWNLOAD_DIR + File.separator + fileName + ".apk";
		File f = new File(checkAPK);
		if (!f.exists()) {
			isNewRequest = true;
			new Thread(new Runnable() {
				InputStream is = null;
				FileOutputStream fos = null;

				@Override
				public void run() {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						// Writes first under the guessed name and renames to the hashed name only
						// after the whole stream is copied, so the hashed file never appears half
						// written.
						String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);// assemble name from url
						String realName = AppUtils.getSdCardPath() + File.separator + DOWNLOAD_DIR + File.separator + filename;
						Logger.debug(LOG_TAG, "downloadByHttp", "下载开始: " + realName);
						File file = new File(realName);
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						if (file.exists()) {
							// Removes a stale file with the same guessed name before writing.
							file.delete();// 删除原来的文件,总是下载最新的文件
						}
						is = conn.getInputStream();
						fos = new FileOutputStream(file);
						// 创建新的文件
						byte[] buffer = new byte[4096];
						int len = 0;

						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						fos.flush();
						Logger.debug(LOG_TAG, "downloadByHttp", "下载成功: " + realName);
						// 重命名文件
						File newFile = new File(checkAPK);
						file.renameTo(newFile);
						Logger.debug(LOG_TAG, "downloadByHttp", "文件改名为 :" + checkAPK);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
							if (is != null) {
								is.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
		return isNewRequest;
	}

	/**
	 * 启动监控
	 */
	public void startWatching() {
		watching = true;
	}

	/**
	 * 发送监控到的进度值
	 * @param downloadId
	 */
	public void sendProgress(long downloadId) {
		// Packs the byte count into arg1, the total size into arg2, and the status into obj.
		// ProgressHandler reads them back in that layout.
		int[] bytesAndStatus = queryDownloadStatus(downloadId);
		progressHandler.sendMessage(progressHandler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], Integer.valueOf(bytesAndStatus[2])));
	}

	/**
	 * 停止监控
	 */
	public void stopWatching() {
		watching = false;
	}

	/**
	 * 根据下载任务号查询当前下载情况
	 * */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public int[] queryDownloadStatus(long downloadId) {
		// These defaults are returned when the cursor is null or has no row. A status of 0 is not
		// a running status, so ProgressHandler treats a vanished task as finished.
		int[] bytesAndStatus = new int[] { -1, -1, 0 };//下载了多少字节，下载大小，当前状态
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		Cursor c = null;
		try {
			c = ((DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
			if (c != null && c.moveToFirst()) {
				bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return bytesAndStatus;
	}

	/**
	 * 判断当前设备的下载器是否可用
	 * 
	 * @return
	 */
	public boolean isDownloadManagerAvailable() {
		// A non-null cursor from the downloads provider is taken to mean the system downloader is
		// present. Below GINGERBREAD the result is always false.
		boolean result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			Cursor c = UiHelper.getContext().getContentResolver().query(Uri.parse(DOWNLOADS_URI_TEXT), null, null, null, null);
			if (c != null) {
				c.close();
				result = true;
			}
		}
		return result;
	}

	/**
	 * 监听下载动作监听器：用来接收下载完成的广播
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			Logger.debug(LOG_TAG, "CompleteReceiver", "receiver completeBroadcast");
			if (completeReceiver != null) {
				if (progressObserver != null) {
					final DownloadManager dm = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
					long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					// Ignores broadcasts for ids this manager did not enqueue.
					if (-1 != downloadId && pendingTasks.containsKey(downloadId)) {
						DownloadTask task = null;
						String mimeType = null;
						synchronized (pendingTasks) {
							task = pendingTasks.remove(downloadId);
							mimeType = task.getMimeType();
						}
						// Only tasks with the APK MIME type get status handling. Any other task is
						// just dropped from the map.
						if (StringUtils.isNotEmpty(mimeType) && StringUtils.isEqual(APK_MIME_TYPE, mimeType)) {
							DownloadManager.Query query = new DownloadManager.Query();
							query.setFilterById(downloadId);
							Cursor c = dm.query(query);
							if (c != null && c.moveToFirst()) {
								int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
								if (DownloadManager.STATUS_SUCCESSFUL == status) {// 接收到完成广播，需判断是否是下载成功
									Logger.debug(LOG_TAG, "CompleteReceiver", String.format("下载成功，status = %d", status));
									String fullPathName = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
									// Strips the file scheme so the local URI becomes a filesystem
									// path.
									fullPathName = fullPathName.replace("file://", "");

									String url = task.getUrl();
									File file = new File(fullPathName);
									if (file.exists()) {
										String filename = HashUtil.hash(url);
										// Renames within the same directory to the hash of the URL
										// plus ".apk", the name isApkDownloaded checks.
										String toApkName = fullPathName.substring(0, fullPathName.lastIndexOf("/")) + File.separator + filename + ".apk";
										File toFile = new File(toApkName);
										if (toFile.exists()) {
											toFile.delete();// 删除内容相同的APK
										}
										file.renameTo(toFile);
										// 删除下载管理器任务(3秒)
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												dm.remove(downloadId);
											}
										}, 3000L);
										if (downloadCallback != null && status == DownloadManager.STATUS_SUCCESSFUL) {
											downloadCallback.callback(CODE_SUCCESS, toApkName);
										}
										AppUtils.installApk(toApkName);
									} else {
										Logger.error(LOG_TAG, "CompleteReceiver", "下载文件不存在 :" + fullPathName);
									}
								} else {
									int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));

									if (DownloadManager.STATUS_FAILED == status) {//下载失败
										Logger.debug(LOG_TAG, "CompleteReceiver", String.format("下载失败，status = %d, reason = %d", status, reason));
										String text;
										switch (reason) {
										case DownloadManager.ERROR_UNKNOWN:
										case DownloadManager.ERROR_CANNOT_RESUME:
										case DownloadManager.ERROR_HTTP_DATA_ERROR:
										case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
										case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
											text = "下载过程中出现未知错误,请检查网络设置";
											break;
										case DownloadManager.ERROR_DEVICE_NOT_FOUND:
											text = "找不到SD卡";
											break;
										case DownloadManager.ERROR_FILE_ERROR:
											text = "文件写入错误";
											break;
										case DownloadManager.ERROR_INSUFFICIENT_SPACE:
											text = "SD卡空间不足";
											break;
										case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
											// Deletes the conflicting local file so a retry can
											// write it again.
											String localUri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
											File apkFile = new File(Uri.parse(localUri).getPath());
											if (apkFile.exists() && apkFile.isFile()) {
												apkFile.delete();
												Logger.debug(LOG_TAG, "CompleteReceiver", "delete file :" + localUri);
											}
											text = "文件写入失败，请重试";
											break;
										default:
											text = "下载过程中出现未知错误";
											break;
										}
										// The failed task is removed from the system download
										// manager before the error is reported.
										removeDownload(downloadId);
										if (downloadCallback != null) {
											downloadCallback.callback(CODE_ERROR, text);
										}
									} else if (DownloadManager.STATUS_PAUSED == status) {
										switch (reason) {
										case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
										case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
											UiHelper.showToast("网络中断，等待重连");
											break;
										case DownloadManager.PAUSED_WAITING_TO_RETRY:
										case DownloadManager.PAUSED_UNKNOWN:
											UiHelper.showToast("未知原因导致暂停");
											break;
										}
									}

								}// end of status

								// Any final status reached with a cursor row stops the timeout
								// timer.
								timeoutTask.cancel();
								timeoutTimer.cancel();
							}// end of 如果cursor存在数据
							c.close();
						}// end of if
					}
					DownloadManager.Query query = new DownloadManager.Query();
					// The status filter is a bitmask, so one query counts every pending, running
					// or paused download on the system.
					query.setFilterByStatus(DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_PAUSED);
					Cursor c = dm.query(query);
					int count = c.getCount();
					c.close();
					// With nothing left in progress, the receiver, observer and task map are all
					// released. The next startDownload registers them again.
					if (count <= 0) {
						// 没有正在运行的任务时注销监听
						appContext.unregisterReceiver(completeReceiver);
						pendingTasks = null;
						completeReceiver = null;
						appContext.getContentResolver().unregisterContentObserver(progressObserver);
						progressObserver = null;
					}
				}
			}
		}
	}

	/**
	 * 监听下载动作监听器：监听模块
	 * */
	class DownloadObserver extends ContentObserver {
		/**
		 * Replaced on every startDownload, so it holds the most recently enqueued id.
		 */
		private long downloadId;
		private boolean silent;

		public DownloadObserver() {
			// Passing progressHandler makes onChange run on that handler's looper.
			super(progressHandler);
		}

		/**
		 * @return the downloadId
		 */
		public long getDownloadId() {
			return downloadId;
		}

		/**
		 * @param downloadId
		 *            the downloadId to set
		 */
		public void setDownloadId(long downloadId) {
			this.downloadId = downloadId;
		}

		public void setSilent(boolean silent) {
			this.silent = silent;
		}

		@Override
		public void onChange(boolean selfChange) {
			// For a silent download no progress is queried, so ProgressHandler never runs for it
			// and idleCountdown is never reset by progress.
			if (!silent) {
				sendProgress(downloadId);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private class ProgressHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// By the layout that sendProgress builds, obj holds the status, arg1 the bytes so
				// far and arg2 the total size.
				int status = (Integer) msg.obj;
				if (isRunningStatus(status)) {
					int totalBytes = msg.arg2;// 下载大小
					// The total stays -1 until it is known, and no percentage is sent until then.
					if (totalBytes >= 0) {
						if (downloadedBytes != msg.arg1) {
							idleCountdown = TIMEOUT_TICKS;
							downloadedBytes = msg.arg1;
						}
						if (totalBytes >= MEGABYTE) {
							convertBytes(msg.arg1, 2);
						} else if (totalBytes >= KILOBYTE) {
							convertBytes(msg.arg1, 1);
						} else {
							convertBytes(msg.arg1, 0);
						}
						if (downloadCallback != null) {
							// Example: 524288 of 2097152 bytes gives 25. The float division keeps
							// the fraction before the result is scaled.
							int progressNum = (int)(downloadedBytes / (float)totalBytes * 100);
							downloadCallback.callback(CODE_PROGRESS, progressNum);
						}
					}
				} else {
					// Synthesizes the completion broadcast for the observer's current id, so
					// DownloadCompleteReceiver runs as soon as the task leaves the running states.
					if (progressObserver != null && completeReceiver != null) {// 非运行状态时，主动发送下载完成广播
						Intent completeIntent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
						completeIntent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, progressObserver.getDownloadId());
						GlobalVars.context.sendBroadcast(completeIntent);
					}
				}
				break;
			}
		}
	}
}
