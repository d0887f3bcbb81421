/*
 * Runs the app upgrade screen as a bottom-anchored dialog window holding a RecyclerView of upgrade
 * items. On creation it reads the stored upgrade info, compares its version code with the
 * installed one and, if newer, places an "APP" item at index 0 of both item lists. Local
 * broadcasts carrying download states then update that item's progress. A click either installs an
 * already complete APK or starts a download. The downloaded flag, appUpgradeItem and the two lists
 * are shared by onCreate, the receiver, the click listener and the static helpers, which take the
 * activity as a parameter.
 */
package com.huawei.hilink.upgrade.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hilink_upgrade.R;
import com.huawei.hilink.common.base.BaseActivity;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.upgrade.entiy.DevUpgradeItem;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import app.core.ApkDownloader;
import app.core.ApkUpgradeManager;
import app.core.AppLogger;
import app.core.DeviceUpgradeAdapter;
import app.core.RefreshAdapterRunnable;
import app.core.SettingsStore;
import app.core.TaskExecutor;
import app.core.ToastRunnable;
import app.core.ToastUtil;
import app.core.UpgradeDialogCancelListener;
import app.core.UpgradeDialogClickListener;
import app.core.UpgradeStarter;
import app.core.VersionChecker;
import app.core.WifiStateUtils;

public class DevicesUpgradeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = DevicesUpgradeActivity.class.getSimpleName();

    /**
     * Set to true only at the end of onCreate and read through getCreated; nothing shown here
     * resets it.
     */
    private static boolean created = false;

    /**
     * Built by showDownloadErrorDialog; any previous instance is dismissed and nulled first, and
     * onDownloadFailed and dismissErrorDialog clear it the same way.
     */
    private AlertDialog downloadErrorDialog;

    /**
     * Parsed from settings in loadUpgradeInfo; it supplies the expected size, the version, the
     * input to startDownloadApk and the URL passed to pauseDownload.
     */
    private ApkUpgradeInfo upgradeInfo;

    /**
     * Assigned to this in onCreate after the layout manager is built, and again in
     * onAttachedToWindow; used for network checks, toasts and display metrics.
     */
    private Context activityContext;

    /**
     * True when the local APK length equals the expected size or when state 1005 arrives;
     * handleUpgradeClick uses it to choose install over download.
     */
    private boolean downloaded = false;

    /**
     * "app" is added when onDownloadFailed starts a new download, and removed when loadUpgradeInfo
     * finds the file incomplete.
     */
    private List<String> canceledIds;

    private DeviceUpgradeAdapter adapter;

    /**
     * Copy-on-write lists let the broadcast handler and the UI read and replace entries without
     * ConcurrentModificationException; the APP item is kept at index 0.
     */
    private List<DevUpgradeItem> itemList;

    /**
     * The same list object is handed to the adapter, so set and add calls here show up once the
     * adapter is notified.
     */
    private List<DevUpgradeItem> displayList;

    /**
     * Created only when a newer version exists; refreshDownloadProgress and handleUpgradeClick
     * return early while it is null.
     */
    private DevUpgradeItem appUpgradeItem;

    private UpgradeClickListener itemClickListener;

    private BroadcastReceiver statusReceiver;

    public static boolean getCreated() {
        return created;
    }

    /**
     * The lists and receiver are built here, before onCreate, so they are never null when onCreate
     * clears them or registers the receiver.
     */
    public DevicesUpgradeActivity() {
        canceledIds = new CopyOnWriteArrayList<>();
        itemList = new CopyOnWriteArrayList<>();
        displayList = new CopyOnWriteArrayList<>();
        itemClickListener = new UpgradeClickListener();
        statusReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(final Context context, final Intent intent) {
                if (intent == null) {
                    AppLogger.warnLog(TAG, "intent is null");
                    return;
                }
                // Extras are read through SafeIntent rather than the raw intent.
                final Intent safeIntent = new SafeIntent(intent);
                String action = safeIntent.getAction();
                AppLogger.infoFormatted(TAG, "onReceive: action is %{private}s", action);
                // Any other action is logged and otherwise ignored.
                if ("ACTION_DEVICE_UPGRADE_STATUS_WRAPPER".equals(action)) {
                    handleStatusIntent(safeIntent);
                }
            }
        };
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView or the framework rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not close the activity.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_device_upgrade_2);
        AppLogger.infoLog(TAG, "init RecyclerView begin");

        // Clearing first means a re-created activity does not keep the previous instance's
        // entries.
        itemList.clear();
        displayList.clear();
        UpgradeLinearLayoutManager linearLayoutManager = new UpgradeLinearLayoutManager(activityContext);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.device_update_recycler_view);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(linearLayoutManager);
            // The adapter only exists if the layout has the recycler view; later code checks
            // adapter for null because of this.
            adapter = new DeviceUpgradeAdapter(getApplicationContext(), this, displayList);
            adapter.listener = itemClickListener;
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        // Runs after the adapter is set up, so the UpgradeStarter it posts at the end is not
        // skipped.
        loadUpgradeInfo();
        // 注册广播receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_DEVICE_UPGRADE_STATUS_WRAPPER");
        BroadcastReceiver receiver = statusReceiver;
        if (receiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            if (broadcastManager != null) {
                // Registered with LocalBroadcastManager, so only in-process broadcasts arrive;
                // onDestroy unregisters it.
                broadcastManager.registerReceiver(receiver, intentFilter);
            }
        }
        activityContext = this;
        if (adapter != null) {
            // Position 1 is passed straight to handleUpgradeClick, which does nothing unless that
            // item is of type "APP" and appUpgradeItem has been built.
            DevUpgradeItem devItemEntity = adapter.getItemEntity(1);
            handleUpgradeClick(devItemEntity);
        }
        created = true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The same enter and exit animations are used here and in finish.
        overridePendingTransition(R.anim.activity_dialog_close_enter, R.anim.activity_dialog_close_exit);
        activityContext = this;
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            windowParams.copyFrom(window.getAttributes());
            windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            if (activityContext.getResources() != null) {
                DisplayMetrics dm = activityContext.getResources().getDisplayMetrics();
                if (dm != null) {
                    // Shifting left by 1 doubles the 16dp margin, so one margin is taken from each
                    // side: a 1080 px screen with a 48 px margin gives a 984 px wide window.
                    windowParams.width =
                            dm.widthPixels
                            - (activityContext.getResources()
                                               .getDimensionPixelSize(R.dimen.cs_16_dp)
                               << 1);
                }
            }
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Together with FLAG_DIM_BEHIND this darkens the content behind to 70%.
            windowParams.dimAmount = 0.7f;
            windowParams.alpha = 1.0f;
            // With bottom gravity, y lifts the window 20 px above the screen's bottom edge.
            windowParams.y = 20;
            window.setAttributes(windowParams);
            // A transparent window background lets the rounded dialog_corner_bg on the decor view
            // show its corners.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            View view = window.getDecorView();
            if (view != null) {
                view.setBackgroundResource(R.drawable.dialog_corner_bg);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_dialog_close_enter, R.anim.activity_dialog_close_exit);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // A null event is reported as not handled.
        if (event == null) {
            return false;
        }
        switch (keyCode) {
            // Returning true consumes Back, so the dialog cannot be closed with the back key.
            case KeyEvent.KEYCODE_BACK:
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Synchronized so that status updates on this activity run one at a time; missing extras
     * default to -1.
     */
    protected final synchronized void handleStatusIntent(final Intent intent) {
        Intent safeIntent = new SafeIntent(intent);
        int state = safeIntent.getIntExtra("state", -1);
        int result = safeIntent.getIntExtra("result", -1);
        int errorCode = safeIntent.getIntExtra("errorCode", -1);
        int bootTime = safeIntent.getIntExtra("bootTime", -1);
        AppLogger.infoFormatted(
                TAG,
                "state is %{public}d result is %{public}d, errorCode is %{public}d, "
                + "bootTime is %{public}d",
                state,
                result,
                errorCode,
                bootTime);
        // The first two groups both pass the broadcast result as progress; 1005 forces progress to
        // 100, 1008 reloads the upgrade info, and unknown states are ignored.
        switch (state) {
            case 1000:
            case 1001:
            case 1004:
            case 1007:
                refreshDownloadProgress(state, result);
                break;

            case 1002:
            case 1003:
            case 1006:
                refreshDownloadProgress(state, result);
                break;

            case 1005:
                refreshDownloadProgress(state, 100);
                break;

            case 1008:
                loadUpgradeInfo();
                break;

            default:
                break;
        }
    }

    /**
     * Updates are dropped unless the adapter, appUpgradeItem and non-empty lists all exist, which
     * protects the index-0 writes below.
     */
    private void refreshDownloadProgress(final int state, final int progress) {
        AppLogger.infoFormatted(
                TAG,
                "refresh DownloadProgress: progress is %{public}d, state is %{public}d ",
                progress,
                state);
        if (adapter == null || appUpgradeItem == null || itemList == null || itemList.isEmpty()) {
            return;
        }
        if (displayList == null || displayList.isEmpty()) {
            return;
        }
        appUpgradeItem.setUpgrading(true);
        appUpgradeItem.setHasNewVersion(true);
        appUpgradeItem.setState(state);
        // State 1003 changes the state but keeps the last progress value.
        if (state != 1003) {
            appUpgradeItem.setUpProgress(progress);
        }
        // Overwrites index 0 on the assumption, kept by loadUpgradeInfo, that the APP item is
        // first.
        itemList.set(0, appUpgradeItem);
        // Marks the APK complete so the next click installs instead of downloading again.
        if (state == 1005) {
            downloaded = true;
        }
        displayList.set(0, appUpgradeItem);
        // The adapter notification is handed to the UI thread through RefreshAdapterRunnable.
        runOnUiThread(new RefreshAdapterRunnable(this));
    }

    private void loadUpgradeInfo() {
        try {
            // The stored JSON is parsed into ApkUpgradeInfo; a parse failure falls through to the
            // catch block.
            upgradeInfo =
                    JsonUtil.fromJson(SettingsStore.getString("update_app_info_key"), ApkUpgradeInfo.class);
            int currentCode = getAppVersionCode(this);
            // No item is added when there is no info, no version name, or a version code not above
            // the installed one. For example, 120 against an installed 120 returns here after
            // posting UpgradeStarter.
            if (upgradeInfo == null
                || upgradeInfo.getVersion_() == null
                || upgradeInfo.getVersionCode_() <= currentCode) {
                if (displayList != null && adapter != null) {
                    runOnUiThread(new UpgradeStarter(this));
                }
                return;
            }
            String versionName = upgradeInfo.getVersion_();
            // The item is tagged "APP", the type that handleUpgradeClick and the index-0 check
            // below rely on.
            appUpgradeItem = new DevUpgradeItem("", "APP", getString(R.string.settings_appupdata), versionName);
            String newFeatures = upgradeInfo.getNewFeatures_();
            appUpgradeItem.setChangeLogText(newFeatures);
            appUpgradeItem.setHasNewVersion(true);
            appUpgradeItem.setOnline(true);
            appUpgradeItem.setDeviceId("app");
            String apkFolderPath = ApkUpgradeManager.getApkFilePath();
            // Returning inside the try also skips the UpgradeStarter post at the end.
            if (TextUtils.isEmpty(apkFolderPath)) {
                AppLogger.errorLog(TAG, "apkFolderPath is empty");
                return;
            }
            // The file length is cast to int and compared with the expected size; a 52000000-byte
            // file against a size of 52000000 marks the item complete with state 1005 and progress
            // 100.
            int downloadFileSize =
                    (int) new File(
                                  apkFolderPath
                                  + File.separator
                                  + "SmartSpeaker.apk")
                          .getCanonicalFile()
                          .length();
            if (downloadFileSize == upgradeInfo.getSize_()) {
                appUpgradeItem.setUpgrading(true);
                appUpgradeItem.setUpProgress(100);
                appUpgradeItem.setState(1005);
                downloaded = true;
            } else {
                appUpgradeItem.setUpgrading(false);
                downloaded = false;
                canceledIds.remove("app");
            }
            // An empty list gets the item at the head of both lists. An existing APP (or null)
            // head is replaced in displayList only; any other head gets the item inserted before
            // it in both lists.
            if (displayList.size() == 0) {
                displayList.add(0, appUpgradeItem);
                itemList.add(0, appUpgradeItem);
            } else {
                DevUpgradeItem currentItem = displayList.get(0);
                if (currentItem == null || TextUtils.equals(currentItem.getDeviceType(), "APP")) {
                    displayList.set(0, appUpgradeItem);
                } else {
                    displayList.add(0, appUpgradeItem);
                    itemList.add(0, appUpgradeItem);
                }
            }
        } catch (IOException | JSONException e) {
            // Both file and JSON failures end here, then the UpgradeStarter post below still runs.
            AppLogger.errorLog("file size error or parse Json failed");
        }
        if (displayList != null && adapter != null) {
            runOnUiThread(new UpgradeStarter(this));
        }
    }

    /**
     * Returns -1 for a null context and 0 when the package manager or package info is missing or
     * the lookup fails.
     */
    private static int getAppVersionCode(final Context context) {
        if (context == null) {
            return -1;
        }
        int version = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return version;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            if (packageInfo == null) {
                return 0;
            }
            // From API 28 the long version code is read and cast to int; older releases use the
            // int field.
            version = Build.VERSION.SDK_INT
                              < Build.VERSION_CODES.P
                          ? packageInfo.versionCode
                          : (int) packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.errorLog(TAG, "get app version fail");
        }
        return version;
    }

    /**
     * Ignores anything but the APP item. With a complete download it installs, without one it
     * checks the network and starts the download.
     */
    private void handleUpgradeClick(final DevUpgradeItem itemEntity) {
        if (itemEntity == null || appUpgradeItem == null) {
            return;
        }
        if (!"APP".equals(itemEntity.getDeviceType())) {
            return;
        }
        if (downloaded) {
            // If installation fails, the downloaded file is deleted, an error dialog is shown and
            // the item is reset to state 0 with progress 0 so it can be downloaded again.
            if (!ApkUpgradeManager.installApk(this) && adapter != null) {
                ApkDownloader downloader = ApkDownloader.getInstance("");
                String deleteFileName = ApkUpgradeManager.getApkFileName();
                if (TextUtils.isEmpty(deleteFileName)) {
                    AppLogger.warnLog(ApkDownloader.TAG, "input delete FileName null");
                } else {
                    ApkDownloader.deleteFile(deleteFileName, downloader.config);
                }
                showDownloadErrorDialog(this);
                appUpgradeItem.setUpgrading(false);
                appUpgradeItem.setHasNewVersion(true);
                appUpgradeItem.setUpProgress(0);
                appUpgradeItem.setState(0);
                displayList.set(0, appUpgradeItem);
                adapter.items = displayList;
                adapter.notifyDataSetChanged();
                downloaded = false;
            }
            // The activity finishes after an install attempt whether or not it succeeded.
            finish();
            return;
        }
        // Without a network a toast is shown and the activity closes instead of downloading.
        if (!WifiStateUtils.isNetworkAvailable(activityContext)) {
            ToastUtil.showShort(activityContext, activityContext.getString(R.string.feedback_no_network_connection_prompt));
            finish();
            return;
        }
        boolean isWifiConnected = WifiStateUtils.isNetworkAvailable(activityContext);
        AppLogger.infoFormatted(TAG, "isWifiConnected is %{public}b", isWifiConnected);
        // A failed start is only logged; the activity stays open.
        if (!ApkUpgradeManager.startDownloadApk(upgradeInfo, this)) {
            AppLogger.warnLog(TAG, "start download apk failed");
        }
    }

    /**
     * Any earlier dialog is dismissed first, so only one is ever open. The dialog is not
     * cancelable, so a button must be chosen; the "yes" label uses the negative slot and "no" the
     * positive one.
     */
    private void showDownloadErrorDialog(final Context activityContext) {
        if (downloadErrorDialog != null) {
            if (downloadErrorDialog.isShowing()) {
                downloadErrorDialog.dismiss();
            }
            downloadErrorDialog = null;
        }
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activityContext)
                        .setTitle(R.string.download_msg_title)
                        .setMessage(R.string.download_error_msg)
                        .setCancelable(false)
                        .setNegativeButton(R.string.yes, new UpgradeDialogClickListener(this))
                        .setPositiveButton(
                                R.string.no, new UpgradeDialogCancelListener(this));
        try {
            downloadErrorDialog = builder.create();
            downloadErrorDialog.show();
        } catch (WindowManager.BadTokenException e) {
            // BadTokenException is thrown when the activity's window is no longer valid; the
            // dialog is simply not shown then.
            AppLogger.errorLog(TAG, "show AppChangelogDialog fail");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and drops the reference so no status broadcast reaches a
        // destroyed activity.
        super.onDestroy();
        BroadcastReceiver receiver = statusReceiver;
        if (receiver != null) {
            if (receiver != null) {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
                if (broadcastManager != null) {
                    broadcastManager.unregisterReceiver(receiver);
                }
            }
            statusReceiver = null;
        }
    }

    /**
     * Moves any given dialog to the bottom edge, 20 px up, with the action-sheet animation and a
     * rounded, padding-free background.
     */
    public static void styleBottomDialog(final AlertDialog alertDialog) {
        if (alertDialog == null) {
            return;
        }
        Window alertDialogWindow = alertDialog.getWindow();
        if (alertDialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams params = alertDialogWindow.getAttributes();
        alertDialogWindow.setGravity(Gravity.BOTTOM);
        alertDialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        params.y = 20;
        alertDialogWindow.setAttributes(params);
        View view = alertDialogWindow.getDecorView();
        if (view != null) {
            view.setBackgroundResource(R.drawable.shape_popup_circle);
            view.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Points the adapter at displayList and redraws; the adapter must already exist, since it is
     * not null-checked.
     */
    public static void refreshAdapterData(final DevicesUpgradeActivity upgradeActivity) {
        upgradeActivity.adapter.items = upgradeActivity.displayList;
        upgradeActivity.adapter.notifyDataSetChanged();
    }

    /**
     * Retries the download and records "app" in canceledIds if it starts, then closes the error
     * dialog either way.
     */
    public static void onDownloadFailed(final DevicesUpgradeActivity upgradeActivity) {
        if (ApkUpgradeManager.startDownloadApk(
                upgradeActivity.upgradeInfo, upgradeActivity)) {
            upgradeActivity.canceledIds.add("app");
        }
        if (upgradeActivity.downloadErrorDialog != null) {
            if (upgradeActivity.downloadErrorDialog.isShowing()) {
                upgradeActivity.downloadErrorDialog.dismiss();
            }
            upgradeActivity.downloadErrorDialog = null;
        }
    }

    /**
     * Dismisses the error dialog if it is showing and clears the reference.
     */
    public static void dismissErrorDialog(final DevicesUpgradeActivity upgradeActivity) {
        if (upgradeActivity.downloadErrorDialog != null) {
            if (upgradeActivity.downloadErrorDialog.isShowing()) {
                upgradeActivity.downloadErrorDialog.dismiss();
            }
            upgradeActivity.downloadErrorDialog = null;
        }
    }

    public static Context getActivityContext(DevicesUpgradeActivity upgradeActivity) {
        return upgradeActivity.activityContext;
    }

    /**
     * Same effect as refreshAdapterData; the adapter must not be null.
     */
    public static void resetAdapterData(DevicesUpgradeActivity upgradeActivity) {
        upgradeActivity.adapter.items = upgradeActivity.displayList;
        upgradeActivity.adapter.notifyDataSetChanged();
    }

    /**
     * Required by View.OnClickListener; clicks are handled through UpgradeClickListener.
     */
    @Override
    public void onClick(final View view) {}

    /**
     * Vertical, non-reversed layout manager that checks its inputs and logs an
     * IndexOutOfBoundsException from layout instead of letting it crash the activity.
     */
    public static class UpgradeLinearLayoutManager extends LinearLayoutManager {
        private UpgradeLinearLayoutManager(@NonNull final Context context) {
            super(context, LinearLayoutManager.VERTICAL, false);
        }

        @Override
        public void onLayoutChildren(
                final RecyclerView.Recycler recycler, final RecyclerView.State state) {
            if (recycler == null || state == null) {
                AppLogger.warnLog(TAG, "layOutChildren, input is null");
                return;
            }
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                AppLogger.errorLog(TAG, "LayoutChildren, input data is error");
            }
        }
    }

    /**
     * Receives row and one-key button events from the adapter and works on the outer activity's
     * lists and fields.
     */
    public final class UpgradeClickListener implements DeviceUpgradeAdapter.OnUpgradeActionListener {
        public final DevicesUpgradeActivity activity = DevicesUpgradeActivity.this;

        @Override
        public final void onItemUpgradeClick(final int position) {
            AppLogger.infoLog(TAG, "click button");
            // A position of -1 or a missing adapter is ignored.
            if (position == -1 || adapter == null) {
                return;
            }
            // The size check keeps get from throwing when the position is past the end of
            // displayList.
            if (displayList.size() > position) {
                DevUpgradeItem dev = displayList.get(position);
                if (dev != null) {
                    dev.setUpgrading(true);
                }
            }
            DevUpgradeItem itemEntity = adapter.getItemEntity(position);
            if (itemEntity != null) {
                handleUpgradeClick(itemEntity);
            }
        }

        @Override
        public final void onOneKeyUpdateClick() {
            // For a forced update the activity closes, a toast task is queued, the thread waits
            // 2.5 seconds and the application exits. Otherwise the download at the stored URL is
            // paused and the activity closes with a cancel toast.
            if (VersionChecker.isForceUpdateRequired()) {
                AppLogger.infoLog(TAG, "check that is force upgrade");
                finish();
                TaskExecutor.execute(new ToastRunnable(this));
                try {
                    TimeUnit.MILLISECONDS.sleep(2500L);
                } catch (InterruptedException e) {
                    AppLogger.errorLog(TAG, "TimeUnit error");
                }
                BaseApplication.systemExit();
            } else {
                ApkUpgradeManager.pauseDownload(upgradeInfo.getDownurl_());
                ToastUtil.showLongRes(
                        DevicesUpgradeActivity.getActivityContext(DevicesUpgradeActivity.this),
                        R.string.app_update_control_cancel_upgrade);
                finish();
            }
        }
    }
}
