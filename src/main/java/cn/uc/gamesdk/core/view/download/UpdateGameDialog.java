/*
 * Shows the update screens in one untitled, non-cancelable dialog whose content is an
 * UpdateGameView. bindConfig runs once per screen: it sizes the window, applies the config to the
 * view, and maps the view's three buttons to BUTTON_MAIN, BUTTON_CANCEL and BUTTON_EXTRA on the
 * given listener. While the bound config shows a progress bar, a ProgressReceiver feeds rate
 * broadcasts to the view, and dismiss unregisters it.
 */
package cn.uc.gamesdk.core.view.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.gamesdk.core.view.widget.config.UpdateGameDialogConfig;
import cn.uc.gamesdk.core.view.widget.util.ViewUtils;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.util.StringUtils;

public class UpdateGameDialog extends Dialog {

    /**
     * Codes passed as "which" to the bindConfig listener; the controller switches on them
     * separately for each screen.
     */
    public static final int BUTTON_MAIN = 1;

    public static final int BUTTON_CANCEL = 2;

    public static final int BUTTON_EXTRA = 3;


    private UpdateGameView contentLayout = null;

    /**
     * Registered on the global context. It is non-null exactly while registered, so bindConfig and
     * dismiss test it before registering or unregistering.
     */
    private ProgressReceiver progressReceiver = null;

    private UpdateGameDialogConfig config = null;

    private Activity activity = null;

    private static final String TAG = "UpdateGameDialog";

    /**
     * 构造方法
     * 
     * @param activity
     */
    public UpdateGameDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 初始化布局
        contentLayout = new UpdateGameView(activity, new UniversalCallback<Integer>() {
            // A height reported by the view resizes the window while keeping the config's width.
            // This reads config, so bindConfig must have run before the view reports a height.
            public void onHeightChanged(Integer what, Integer height) {
                getWindow().setLayout(config.width, height);
            }

            @Override
            public void callback(Integer what, Object obj) {
                onHeightChanged(what, (Integer) obj);
            }
        });
        setContentView(contentLayout);
    }
    
    public UpdateGameDialogConfig getConfig(){
    	return config;
    }

    public void bindConfig(UpdateGameDialogConfig config,
            final DialogInterface.OnClickListener l) {
        this.config = config;
        // 配置当前弹窗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = config.width;
        params.height = config.height;
        getWindow().setBackgroundDrawable(ViewUtils.loadDrawable(activity,
                config.bgNormalPath));
        // 设置初始内容视图
        contentLayout.applyConfig(config);
        // 设置按钮回调
        contentLayout.setMainButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(UpdateGameDialog.this, UpdateGameDialog.BUTTON_MAIN);
            }
        });
        contentLayout.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(UpdateGameDialog.this, UpdateGameDialog.BUTTON_CANCEL);
            }
        });
        contentLayout.setExtraButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(UpdateGameDialog.this, UpdateGameDialog.BUTTON_EXTRA);
            }
        });
        // The receiver is registered once when a screen with a progress bar is bound, and
        // unregistered when a screen without one replaces it. Switching screens therefore never
        // registers it twice.
        if (config.progressBarConfig.visibile) {
            if (progressReceiver == null) {
                Logger.debug(TAG, "registerReceiver", "注册更新进度广播");
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(AppDownloadManager.UPDATE_RATE_KEY);
                progressReceiver = new ProgressReceiver();
                GlobalVars.context.registerReceiver(progressReceiver, intentFilter);
            }
        } else {
            if (progressReceiver != null) {
                Logger.debug(TAG, "registerReceiver", "注销更新进度广播");
                GlobalVars.context.unregisterReceiver(progressReceiver);
                progressReceiver = null;
            }
        }
    }

    /**
     * 进度广播接收类
     * 
     */
    private class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringUtils.isEqual(action, AppDownloadManager.UPDATE_RATE_KEY)) {
                // 进度
                int rate = intent.getExtras().getInt("rate");
                Logger.debug(TAG, "receiver", "更新进度:" + rate);
                contentLayout.setProgress(rate);
            }
            return;
        }

    }

    @Override
    public void dismiss() {
        // Releases the global-context registration whenever the dialog closes. Clearing the field
        // lets a later bindConfig register again.
        if (progressReceiver != null) {
            GlobalVars.context.unregisterReceiver(progressReceiver);
            progressReceiver = null;
        }
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
