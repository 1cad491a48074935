/*
 * Runs the in-game update flow as a small state machine of dialog screens. startUpdate shows the
 * update prompt, then button clicks and download events move between the prompt, downloading,
 * download-complete, storage-error and update-later screens, and exitUpdate ends the flow. All
 * screens share one UpdateGameDialog: it is created on first display in the activity that
 * obtainActivity supplies, and each later screen only rebinds its config and click listener. Each
 * screen's layout comes from a JSON file under conf/widgetconf, cached per path in configCache and
 * laid over the base dialog config, with a built-in config used when the file is missing or fails
 * to parse. The setters must run before startUpdate, because the screens read updateContent,
 * silentMode and downloadUrl.
 */
package cn.uc.gamesdk.core.view.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.uc.gamesdk.core.CoreDispatcher;
import cn.uc.gamesdk.core.ctrl.CoreInfo;
import cn.uc.gamesdk.core.manager.CoreManager;
import cn.uc.gamesdk.core.view.ActivityProvider;
import cn.uc.gamesdk.core.view.SdkActivity;
import cn.uc.gamesdk.core.view.widget.base.WidgetController;
import cn.uc.gamesdk.core.view.widget.config.UpdateGameDialogConfig;
import cn.uc.gamesdk.lib.info.DeviceInfo;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.log.StatisticsReporter;
import cn.uc.gamesdk.lib.net.ApiClient;
import cn.uc.gamesdk.lib.net.ApiResponse;
import cn.uc.gamesdk.lib.net.request.ApiRequest;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.ui.UiHelper;
import cn.uc.gamesdk.lib.util.AppUtils;
import cn.uc.gamesdk.lib.util.StringUtils;
import cn.uc.gamesdk.lib.util.hash.HashUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 游戏更新
 */
public class UpdateGameController extends WidgetController {

    private static final String TAG = "UpdateGameCtrl";

    /**
     * Screen identifiers passed to showState. lastState and currentState hold these, and their
     * starting value 0 matches none, so showState(0, ...) returns without showing anything.
     */
    private final int STATE_UPDATE_DIALOG = 100;
    private final int STATE_DOWNLOADING = 101;
    private final int STATE_AD_DOWNLOAD = 102;
    private final int STATE_NO_SD_CARD = 103;
    private static final int STATE_DOWNLOAD_SUCCESS = 104;
    private final int STATE_UPDATE_LATER = 105;

    // config文件
    private final String CONF_DIR = "conf" + File.separator + "widgetconf" + File.separator;
    private final String CONF_UPDATE_GAME_DIALOG = CONF_DIR + "updateGameDialog.json";
    private final String CONF_NEW_VERSION = CONF_DIR + "updateGameNewVersion.json";
    private final String CONF_DOWNLOAD_MANAGER = CONF_DIR + "updateGameByDownloadManager.json";
    private final String CONF_BROWSER = CONF_DIR + "updateGameByBroswer.json";
    private final String CONF_DOWNLOAD_SUCC = CONF_DIR + "updateGameDownloadSucc.json";
    private final String CONF_EXCEPTION = CONF_DIR + "updateGameException.json";
    private final String CONF_UPDATE_LATER = CONF_DIR + "updateGameUpdateLater.json";
    private final String CONF_CACHE_SUCC = CONF_DIR + "updateGameCacheSucc.json";
    /**
     * Parsed config JSON keyed by file path. Only non-null results are stored, and each loader
     * removes its key when parsing fails, so that file is read again on the next call.
     */
    private HashMap<String, JSONObject> configCache = null;

    /**
     * These two are updated only after showState has matched a screen, with lastState taking the
     * old currentState. This is what lets the update-later screen and the back key return to the
     * screen shown before it.
     */
    private int lastState = 0;// 上一次状态
    private int currentState = 0;// 当前状态

    /**
     * Snapshot of the config that was on the dialog when showState was last entered. The
     * update-later screen passes it back, so the earlier screen reappears with its own layout and
     * text instead of being reloaded.
     */
    private UpdateGameDialogConfig config = null;
    private String updateContent;

    private String downloadUrl;

    private boolean silentMode = false;

    /**
     * Receives the exit notification from exitUpdate in normal mode. In silent mode the game is
     * exited instead and this is not called.
     */
    private UniversalCallback<String> resultCallback = null;

    /**
     * The activity hosting the dialog, filled by obtainActivity and reused afterwards. It also
     * sends the progress broadcasts, which are skipped while it is still null.
     */
    private Activity activity = null;

    /**
     * Downloads the game package and reports through eventCallback. adDownloader is a second
     * instance that is non-null only while the ad screen's own download is running, and that
     * non-null value is also the guard against starting it twice.
     */
    private AppDownloadManager apkDownloader = null;

    private AppDownloadManager adDownloader = null;

    private UpdateGameDialog dialog = null;

    private static final String NINEGAME_PACKAGE_NAME = "cn.ninegame.gamemanager";

    /**
     * Package installed from the download-complete screen. It is set either from the success event
     * or from the cache path computed in startDownload.
     */
    private String apkPath;

    /**
     * Routes apkDownloader events. Success records the file path and moves to the complete screen,
     * and warnings are ignored. Progress is rebroadcast for the dialog's receiver, and every other
     * code is treated as a failure and shown on the storage-error screen.
     */
    private final UniversalCallback<Object> eventCallback = new UniversalCallback<Object>() {

        @Override
        public void callback(Integer what, Object obj) {

            switch (what) {
                case AppDownloadManager.CODE_SUCCESS:// 下载成功
                    apkPath = obj.toString();
                    showState(STATE_DOWNLOAD_SUCCESS, null);
                    break;

                case AppDownloadManager.CODE_WARNING:
                    break;

                case AppDownloadManager.CODE_PROGRESS:// 进度更新
                    if (activity != null) {
                        Intent intent = new Intent();
                        intent.setAction(AppDownloadManager.UPDATE_RATE_KEY);
                        intent.putExtra("rate", (Integer) obj);
                        // UpdateGameDialog's receiver picks this broadcast up, but only while the
                        // bound config shows a progress bar; at other times the rate is dropped.
                        activity.sendBroadcast(intent);
                    }
                    break;

                default:// 下载异常
                    {
                        // This local config shadows the field. The failure message is wrapped in
                        // the same adv/text markup that buildAdvText produces; for example, a
                        // message "timeout" becomes <adv><text>timeout</text></adv>.
                        UpdateGameDialogConfig config = loadExceptionConfig(silentMode);
                        config.exContentLayoutConfig.source = String.format(
                                "<adv><text>%s</text></adv>", obj);
                        showState(STATE_NO_SD_CARD, config);
                        break;
                    }
            }
        }
    };

    /**
     * Both the downloader and the cache are created here, so every other method can assume they
     * are non-null.
     */
    public UpdateGameController() {
        apkDownloader = new AppDownloadManager(eventCallback);
        configCache = new HashMap<String, JSONObject>();

    }

    /**
     * Overlays the new-version JSON on the base dialog config. On success the extra content area
     * is forced visible and filled with the given content. On failure the cache entry is dropped
     * and a built-in config carrying the same content is used.
     */
    private UpdateGameDialogConfig loadNewVersionConfig(boolean silentMode, String updateContent) {
        // 获取主动 更新UI配置
        JSONObject configJson = loadCachedJson(CONF_NEW_VERSION);
        UpdateGameDialogConfig config = loadUpdateDialogConfig(silentMode);
        UpdateGameDialogConfig parsedConfig = null;

        if (configJson != null) {
            parsedConfig = (UpdateGameDialogConfig) config.parseJson(configJson, config);
        }

        if (configJson == null || parsedConfig == null) {
            configCache.remove(CONF_NEW_VERSION);
            config = UpdateGameDialogConfig.createWithSource(silentMode, updateContent);
        } else {
            config.exContentLayoutConfig.visibile = true;
            config.exContentLayoutConfig.source = updateContent;
            config.resolutionAdapt();
        }

        return config;
    }

    /**
     * 检查游戏更新
     */
    public static synchronized ApiResponse checkGameUpdate() {
        // 获得游戏包名
        String pkgName = DeviceInfo.getPackageName(GlobalVars.context);
        int pkgVer = DeviceInfo.getVersionCode(GlobalVars.context);
        String pkgVerName = DeviceInfo.getVersionName(GlobalVars.context);
        // The request carries the package name, version code and version name. Because the method
        // is static and synchronized, concurrent checks run one at a time, and the response is
        // returned directly to the caller.
        ApiRequest apiReq = new ApiRequest();
        apiReq.setPackageName(pkgName);
        apiReq.setVersionCode(pkgVer);
        apiReq.setVersionName(pkgVerName);
        Logger.debug(TAG, "checkGameUpdate",
                String.format("请求检查游戏是否有更新，pkgName：%s, pkgVer=%s,pdkVerName=%s", pkgName,
                        pkgVer, pkgVerName));

        ApiResponse apiRes = ApiClient.request("system.game.check", apiReq, "core_3.4.12.1");
        Logger.debug(TAG, "checkGameUpdate", "请求检查游戏是否有更新，pkgName：" + pkgName + ",响应码："
                + apiRes.getCode());
        // 网络异常
        if ((apiRes.getCode() == ApiResponse.CODE_BAD_RESPONSE) || apiRes.getCode() == ApiResponse.CODE_NETWORK_ERROR) {
            apiRes = ApiResponse.create(-5, "网络没有响应，请稍后再试");// 服务器无响应
            // ，网络错误
        }
        return apiRes;

    }

    private void showState(int state, UpdateGameDialogConfig showConfig) {

        // Captured before switching screens, so when the next screen is update-later this field
        // still holds the config of the screen being left. When update-later calls showState
        // recursively, the argument is evaluated before this line overwrites the field.
        config = dialog != null ? dialog.getConfig() : null;

        switch (state) {
            case STATE_NO_SD_CARD: {
                if (showConfig == null) {
                    showConfig = loadExceptionConfig(silentMode);
                }
                // Extra re-checks storage and retries the whole download decision. Cancel
                // dismisses the dialog and exits the update, and any other button opens the
                // update-later screen.
                showDialog(showConfig, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case UpdateGameDialog.BUTTON_EXTRA: {
                                if (AppUtils.isSdCardMounted()) {
                                    startDownload();
                                } else {
                                    // 未发现已挂载SD卡
                                    UiHelper.showToast("未发现已挂载SD卡");
                                }
                                break;
                            }
                            case UpdateGameDialog.BUTTON_CANCEL: {
                                dialog.dismiss();
                                exitUpdate();
                                break;
                            }
                            default:
                                showUpdateLater();
                                break;
                        }
                    }
                });
                break;
            }
            case STATE_UPDATE_DIALOG: {
                // The content is wrapped on every show and always replaces the source of whatever
                // config is used, passed in or loaded. updateContent must be set first, because
                // split on null throws.
                final String msg = buildAdvText(updateContent);
                if (showConfig == null) {
                    showConfig = loadNewVersionConfig(silentMode, msg);
                }
                showConfig.exContentLayoutConfig.source = msg;
                showDialog(showConfig, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On this screen the BUTTON_CANCEL slot is the one that begins the
                        // download, and every other button defers to update-later.
                        switch (which) {
                            case UpdateGameDialog.BUTTON_CANCEL: {
                                startDownload();
                                break;
                            }
                            default:
                                showUpdateLater();
                                break;
                        }
                    }
                });
                break;
            }
            case STATE_DOWNLOADING: {
                if (showConfig == null) {
                    showConfig = loadBrowserConfig(silentMode);
                }
                showDialog(showConfig, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case UpdateGameDialog.BUTTON_CANCEL: {
                                dialog.dismiss();
                                exitUpdate();
                                break;
                            }
                            default:
                                showUpdateLater();
                                break;
                        }
                    }
                });
                break;
            }
            case STATE_AD_DOWNLOAD: {
                // UI初始化
                if (showConfig == null) {
                    showConfig = loadDownloadManagerConfig(silentMode);

                }
                // The label is chosen from checks made when the screen is shown: an installed app
                // gets the plain label, otherwise an already downloaded package gets the longer
                // label. The click handler re-checks the download, so a package that finishes
                // while the dialog is open gets installed rather than downloaded again.
                final String adUrl = CoreInfo.getAdDownloadUrl();
                final boolean apkDownloaded = AppDownloadManager.isApkDownloaded(adUrl);
                final boolean installed = AppUtils.isAppInstalled(NINEGAME_PACKAGE_NAME);
                final String btnText;
                if (installed) {
                    btnText = "立即体验";
                    showConfig.mainBtnConfig.text = btnText;
                } else {
                    btnText = apkDownloaded ? "立即体验(免流量安装)" : "立即体验";
                    showConfig.mainBtnConfig.text = btnText;
                }

                showDialog(showConfig, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case UpdateGameDialog.BUTTON_CANCEL: {
                                if (installed) {
                                    StatisticsReporter.report("st_update_ad_activate_c");
                                    if (!AppUtils.launchApp(activity, NINEGAME_PACKAGE_NAME)) {
                                        UiHelper.showToast("打开九游游戏中心失败，请重新安装");
                                    }
                                } else if (AppDownloadManager.isApkDownloaded(adUrl)) {
                                    StatisticsReporter.report("st_update_ad_install_c");
                                    // Uses the same path rule as startDownload: the SD card root,
                                    // then DOWNLOAD_DIR, then the URL hash with .apk. A file saved
                                    // under that rule is therefore found by this lookup.
                                    String apkName = HashUtil.hash(adUrl);
                                    String apkPath = AppUtils.getSdCardPath() + File.separator
                                            + AppDownloadManager.DOWNLOAD_DIR + File.separator
                                            + apkName + ".apk";
                                    AppUtils.installApk(apkPath);
                                } else {
                                    StatisticsReporter.report("st_update_ad_down_c");
                                    // 下载
                                    if (adDownloader != null) {
                                        UiHelper.showToast("九游游戏中心正在下载");
                                        return;
                                    }
                                    // With no mounted SD card this click does nothing. Without the
                                    // system download manager, the URL is handed to
                                    // openDownloadUri instead of a second downloader.
                                    if (AppUtils.isSdCardMounted()) {
                                        if (apkDownloader.isDownloadManagerAvailable()) {
                                            adDownloader = new AppDownloadManager(
                                                    new UniversalCallback<Object>() {
                                                        @Override
                                                        public void callback(Integer what,
                                                                Object obj) {
                                                            switch (what) {
                                                                case AppDownloadManager.CODE_SUCCESS:
                                                                    adDownloader = null;
                                                                    break;
                                                                case AppDownloadManager.CODE_WARNING:
                                                                    adDownloader = null;
                                                                    break;
                                                                default:
                                                                    adDownloader = null;
                                                            }
                                                        }
                                                    });
                                            if (adDownloader.startDownload(adUrl, "",
                                                    AppDownloadManager.APK_MIME_TYPE, true) != -1) {
                                                // 开始下载九游游戏中心
                                                UiHelper.showToast("开始下载九游游戏中心");
                                            }
                                        } else {
                                            apkDownloader.openDownloadUri(adUrl);
                                        }
                                    }
                                }

                                break;
                            }
                            default:
                                showUpdateLater();
                                break;
                        }
                    }
                });
                break;
            }

            case STATE_DOWNLOAD_SUCCESS: {
                if (showConfig == null) {
                    showConfig = loadDownloadSuccConfig(silentMode);
                }
                showDialog(showConfig, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case UpdateGameDialog.BUTTON_CANCEL: {
                                // Installs from apkPath, which eventCallback or startDownload set
                                // before this screen is shown.
                                AppUtils.installApk(apkPath);
                                break;
                            }
                            default:
                                showUpdateLater();
                                break;
                        }
                    }
                });
                break;
            }
            case STATE_UPDATE_LATER: {
                if (showConfig == null) {
                    showConfig = loadUpdateLaterConfig(silentMode);
                }
                showDialog(showConfig, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Main and extra both return to the screen recorded in lastState,
                            // using the config snapshot so its text and layout are unchanged.
                            case UpdateGameDialog.BUTTON_MAIN:
                            case UpdateGameDialog.BUTTON_EXTRA: {
                                // 立即更新
                                showState(lastState, UpdateGameController.this.config); // 重新展示上次界面
                                break;
                            }
                            case UpdateGameDialog.BUTTON_CANCEL: {
                                dialog.dismiss();
                                exitUpdate();
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                break;
            }

            default:
                return;
        }
        // Reached only for matched screens. It runs as soon as showDialog returns, even when the
        // dialog itself appears later because an activity had to be launched. Example: the prompt
        // (100) followed by update-later (105) leaves lastState 100 and currentState 105; pressing
        // main then calls showState(100, snapshot), which leaves lastState 105 and currentState
        // 100.
        this.lastState = currentState;
        this.currentState = state;

    }

    /**
     * The first call creates the single dialog in the obtained activity, installs the back-key
     * handler and shows it. Later calls only rebind the config and listener, so screens replace
     * each other inside the same window.
     */
    private void showDialog(final UpdateGameDialogConfig config,
            final DialogInterface.OnClickListener onClickListener) {
        obtainActivity(new UniversalCallback<Activity>() {

            @Override
            public void callback(Integer what, Object act) {
                activity = (Activity) act;
                if (dialog == null) {
                    dialog = new UpdateGameDialog(activity);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Only the release of the back key is handled and consumed. On the
                            // update-later screen it returns to the previous screen; elsewhere it
                            // opens update-later. Key-down and all other keys return false, so
                            // default handling still applies to them.
                            boolean isActionUp = event.getAction() == KeyEvent.ACTION_UP;
                            if (isActionUp && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                if (currentState == STATE_UPDATE_LATER) {
                                    showState(lastState, UpdateGameController.this.config); // 重新展示上次界面
                                } else {
                                    showUpdateLater();
                                }
                            } else {
                                return false;
                            }
                            return true;
                        }
                    });
                    dialog.bindConfig(config, onClickListener);
                    dialog.show();
                } else {
                    dialog.bindConfig(config, onClickListener);
                }
            }
        });
    }

    /**
     * Uses the stored activity first, then CoreManager's current one. If neither exists, the
     * callback is left with ActivityProvider instead of being run here, and the SDK callback
     * listener receives a bundle holding a new-task intent for SdkActivity. Otherwise the callback
     * runs at once with code -2.
     */
    private synchronized void obtainActivity(UniversalCallback<Activity> callback) {
        if (activity == null) {
            activity = CoreManager.getInstance().getActivity();
        }
        if (activity == null) {
            // 没有activity 则拉起，并设置回调
            ActivityProvider.getInstance().setActivityCallback(callback);
            // 组装拉起activity的intent
            Bundle data = new Bundle();
            data.putString("from", "core");
            data.putInt("activity_work_type", 10);
            Intent targetIntent = new Intent(GlobalVars.context, SdkActivity.class);
            targetIntent.putExtra("data", data);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // 回调给游戏，拉起activity
            Bundle param = new Bundle();
            param.putParcelable("intent", targetIntent);
            CoreDispatcher.getInstance().getSdkCallbackListener()
                    .callback(0, param);
        } else {
            callback.callback(-2, activity);
        }
    }

    /**
     * 加载默认UI配置
     * 
     * @param silentMode
     * @return
     */
    private UpdateGameDialogConfig loadUpdateDialogConfig(boolean silentMode) {
        // 调整默认UI布局
        JSONObject configJson = loadCachedJson(CONF_UPDATE_GAME_DIALOG);
        // Base config that every other loader overlays its own JSON on. When the JSON exists, a
        // new object is parsed on each call; when the file is absent or parseJson returns null,
        // the cache entry is dropped and createDefault is used.
        UpdateGameDialogConfig config = null;
        UpdateGameDialogConfig parsedConfig = null;
        if (configJson != null) {
            config = new UpdateGameDialogConfig();
            parsedConfig = (UpdateGameDialogConfig) config.parseJson(configJson, config);
        }
        if (configJson == null || parsedConfig == null) {
            configCache.remove(CONF_UPDATE_GAME_DIALOG);
            config = UpdateGameDialogConfig.createDefault(silentMode);
        }
        return config;
    }

    /**
     * 退出更新
     */
    private void exitUpdate() {
        // Tears down in order. First CoreManager's update state is ended, pairing with beginUpdate
        // in startUpdate. Then both downloads are cancelled. Finally silent mode exits the game,
        // while normal mode reports -2 to resultCallback if one is set.
        CoreManager.getInstance().endUpdate();
        apkDownloader.cancelAll();
        if (adDownloader != null) {
            adDownloader.cancelAll();
        }
        if (silentMode) {
            AppUtils.exitGame("", 1, false);
        } else if (resultCallback != null) {
            resultCallback.callback(-2, "");
        }
    }

    /**
     * The main button text may hold two variants separated by ||. For "A||B", silent mode shows A
     * and normal mode shows B; text with no separator, or with more than one, stays as it is. The
     * fallback is createDownloadCompleteDialog.
     */
    private UpdateGameDialogConfig loadBrowserConfig(boolean silentMode) {
        // 获取其他下载器下载完毕 更新UI配置
        JSONObject configJson = loadCachedJson(CONF_BROWSER);
        UpdateGameDialogConfig config = loadUpdateDialogConfig(silentMode);
        UpdateGameDialogConfig parsedConfig = null;
        if (configJson != null) {
            parsedConfig = (UpdateGameDialogConfig) config.parseJson(configJson, config);
        }
        if (configJson == null || parsedConfig == null) {
            configCache.remove(CONF_BROWSER);
            config = UpdateGameDialogConfig.createDownloadCompleteDialog(silentMode);
        } else {
            String[] btnTexts = config.mainBtnConfig.text.split("\\|\\|");
            if (btnTexts.length == 2) {
                config.mainBtnConfig.text = silentMode ? btnTexts[0] : btnTexts[1];
            }
            config.resolutionAdapt();
        }
        return config;
    }

    /**
     * Turns each newline-separated line into a text element inside one adv element; for example,
     * "a\nb" becomes <adv><text>a</text><text>b</text></adv>. The lines are inserted without
     * escaping, and split drops trailing empty lines.
     */
    private String buildAdvText(String text) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("<adv>");
        String[] arr = text.split("\n");
        for (String str : arr) {
            strBuffer.append("<text>");
            strBuffer.append(str);
            strBuffer.append("</text>");
        }
        strBuffer.append("</adv>");
        return strBuffer.toString();
    }

    /**
     * Chooses in order. An already downloaded package goes straight to the complete screen, with
     * the cache-success layout and the computed path. Otherwise a mounted SD card shows the ad
     * screen and starts a background download when the system download manager is available, or
     * shows the downloading screen and opens the URL when it is not. Without storage, the error
     * screen offers a retry.
     */
    private void startDownload() {
        if (AppDownloadManager.isApkDownloaded(downloadUrl)) {
            UpdateGameDialogConfig showConfig = loadCacheSuccConfig(silentMode);
            apkPath = AppUtils.getSdCardPath() + File.separator + AppDownloadManager.DOWNLOAD_DIR
                    + File.separator + HashUtil.hash(downloadUrl) + ".apk";
            showState(STATE_DOWNLOAD_SUCCESS, showConfig);
        } else if (AppUtils.isSdCardMounted()) {
            if (apkDownloader.isDownloadManagerAvailable()) {
                showState(STATE_AD_DOWNLOAD, null);
                apkDownloader.startDownload(downloadUrl, "", AppDownloadManager.APK_MIME_TYPE,
                        false);
            } else {
                // 用其他浏览器下载
                showState(STATE_DOWNLOADING, null);
                apkDownloader.openDownloadUri(downloadUrl);
            }
        } else {
            showState(STATE_NO_SD_CARD, null);
        }
    }

    /**
     * When the JSON loads, the extra content area is filled with CoreInfo's ad content. Otherwise
     * the fallback is createDownloadingDialog.
     */
    private UpdateGameDialogConfig loadDownloadManagerConfig(boolean silentMode) {
        // 获取系统download下载器 更新UI配置
        JSONObject configJson = loadCachedJson(CONF_DOWNLOAD_MANAGER);
        UpdateGameDialogConfig config = loadUpdateDialogConfig(silentMode);
        UpdateGameDialogConfig parsedConfig = null;
        if (configJson != null) {
            parsedConfig = (UpdateGameDialogConfig) config.parseJson(configJson, config);
        }
        if (configJson == null || parsedConfig == null) {
            configCache.remove(CONF_DOWNLOAD_MANAGER);
            config = UpdateGameDialogConfig.createDownloadingDialog(silentMode);
        } else {
            config.exContentLayoutConfig.visibile = true;
            config.exContentLayoutConfig.source = CoreInfo.getAdContent();
            config.resolutionAdapt();
        }
        return config;
    }

    /**
     * Returns the cached JSON, or loads it through loadCacheSuccConfigJson. A null result is not
     * cached, so a missing file is looked up again on every call.
     */
    private JSONObject loadCachedJson(String conf) {
        JSONObject json = null;
        if (configCache.containsKey(conf)) {
            json = configCache.get(conf);
        } else {
            json = loadCacheSuccConfigJson(conf);
            if (json != null) {
                configCache.put(conf, json);
            }
        }
        return json;
    }

    private void showUpdateLater() {
        showState(STATE_UPDATE_LATER, null);
    }

    /**
     * Used both for a missing SD card and, through eventCallback, for any download failure; in the
     * failure case the caller then overwrites the extra content with the failure message. Button
     * text is split on || as in loadBrowserConfig.
     */
    private UpdateGameDialogConfig loadExceptionConfig(boolean silentMode) {
        // 游戏下载sd卡异常错误提示
        JSONObject configJson = loadCachedJson(CONF_EXCEPTION);
        UpdateGameDialogConfig config = loadUpdateDialogConfig(silentMode);
        UpdateGameDialogConfig parsedConfig = null;
        if (configJson != null) {
            parsedConfig = (UpdateGameDialogConfig) config.parseJson(configJson, config);
        }
        if (configJson == null || parsedConfig == null) {
            configCache.remove(CONF_EXCEPTION);
            config = UpdateGameDialogConfig.createSdCardErrorDialog(silentMode);
        } else {
            String[] btnTexts = config.mainBtnConfig.text.split("\\|\\|");
            if (btnTexts.length == 2) {
                config.mainBtnConfig.text = silentMode ? btnTexts[0] : btnTexts[1];
            }
            config.resolutionAdapt();
        }
        return config;
    }

    /**
     * Needs no text handling; the fallback is createDownloadProgressDialog.
     */
    private UpdateGameDialogConfig loadDownloadSuccConfig(boolean silentMode) {
        // 获取系统download下载器 更新 下载成功 UI配置
        JSONObject configJson = loadCachedJson(CONF_DOWNLOAD_SUCC);
        // UI初始化
        UpdateGameDialogConfig config = loadUpdateDialogConfig(silentMode);
        UpdateGameDialogConfig parsedConfig = null;

        if (configJson != null) {
            parsedConfig = (UpdateGameDialogConfig) config.parseJson(configJson, config);
        }
        if (configJson == null || parsedConfig == null) {
            configCache.remove(CONF_DOWNLOAD_SUCC);
            config = UpdateGameDialogConfig.createDownloadProgressDialog(silentMode);
        } else {
            config.resolutionAdapt();
        }
        return config;
    }

    /**
     * Button text is split on || as in loadBrowserConfig, and the fallback is
     * createExitConfirmDialog.
     */
    private UpdateGameDialogConfig loadUpdateLaterConfig(boolean silentMode) {
        // 下次再说弹出框UI配置
        JSONObject configJson = loadCachedJson(CONF_UPDATE_LATER);
        UpdateGameDialogConfig config = loadUpdateDialogConfig(silentMode);
        UpdateGameDialogConfig parsedConfig = null;

        if (configJson != null) {
            parsedConfig = (UpdateGameDialogConfig) config.parseJson(configJson, config);
        }
        if (configJson == null || parsedConfig == null) {
            configCache.remove(CONF_UPDATE_LATER);
            config = UpdateGameDialogConfig.createExitConfirmDialog(silentMode);
        } else {
            String[] btnTexts = config.mainBtnConfig.text.split("\\|\\|");
            if (btnTexts.length == 2) {
                config.mainBtnConfig.text = silentMode ? btnTexts[0] : btnTexts[1];
            }
            config.resolutionAdapt();
        }
        return config;
    }

    /**
     * Layout for a package already on storage, shown by startDownload. It follows the same cache
     * and fallback pattern as the private loaders.
     */
    public UpdateGameDialogConfig loadCacheSuccConfig(boolean silentMode) {

        JSONObject configJson = loadCachedJson(CONF_CACHE_SUCC);
        UpdateGameDialogConfig config = loadUpdateDialogConfig(silentMode);
        UpdateGameDialogConfig parsedConfig = null;

        if (configJson != null) {
            parsedConfig = (UpdateGameDialogConfig) config.parseJson(configJson, config);
        }

        if (configJson == null || parsedConfig == null) {
            configCache.remove(CONF_CACHE_SUCC);
            config = UpdateGameDialogConfig.createDownloadSuccessDialog(silentMode);
        } else {
            config.resolutionAdapt();
        }

        return config;
    }

    public void setResultCallback(UniversalCallback<String> callback) {
        this.resultCallback = callback;
    }

    public void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    /**
     * The first screen is requested before CoreManager.beginUpdate, and exitUpdate later calls the
     * matching endUpdate.
     */
    public void startUpdate() {
        showState(STATE_UPDATE_DIALOG, null);
        CoreManager.getInstance().beginUpdate();
    }

    /**
     * Null or empty content is replaced by a default two-line message, so once this has been
     * called buildAdvText always has text.
     */
    public void setUpdateContent(String updateContent) {
        if (!StringUtils.isEmpty(updateContent)) {
            this.updateContent = updateContent;
        } else {
            this.updateContent = "更新雷达发现：\n最新版本就在前方，小伙伴们赶快更新吧！";
        }
    }

    /**
     * Read whenever a screen config is loaded and by exitUpdate, so a change in the middle of the
     * flow affects only later screens and the exit behaviour.
     */
    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

}
