/*
 * Drives the app's self-upgrade. checkAppUpdate asks the update SDK for a newer build, and
 * UpdateCallback either stores the returned ApkUpgradeInfo as JSON under "update_app_info_key" or
 * deletes the old APK and clears that key. startDownloadApk, or onNetworkWarningResult after the
 * network warning, calls startDownload, which maps ApkDownloader callbacks to numeric codes and
 * runs the download on the thread pool. onDownloadStatus turns codes into DownloadEntity objects,
 * and sendUpgradeStatus posts them as local broadcasts, with progress throttled through the shared
 * lastProgress. installApk then checks the file's size and SHA-256 against the stored JSON and
 * starts the system installer. All state is static, so every caller shares installPending,
 * lastProgress and showToast.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.hilink_upgrade.R;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.common.util.ThreadPoolUtils;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.upgrade.download.DownloadData;
import com.huawei.hilink.upgrade.entiy.DownloadEntity;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.json.JSONException;

public class ApkUpgradeManager {
    static final String TAG = ApkUpgradeManager.class.getSimpleName();

    // 是否已在网络提示框确认后开始下载
    static boolean installPending = false;

    /**
     * Chooses which no-version event UpdateCallback posts; enableToast switches it on and no code
     * in this class switches it off again.
     */
    private static boolean showToast = false;

    // 下载进度
    static float lastProgress;

    public static void enableToast(){
        showToast = true;
    }

    /**
     * Forgets a download confirmed earlier and its progress, before the upgrade page starts over.
     */
    public static void resetUpgradeState() {
        installPending = false;
        // Zeroing lastProgress means the first 1007 progress above 0.01 is broadcast again.
        lastProgress = 0.0F;
    }

    /**
     * Every member is static, so no instance is ever made.
     */
    private ApkUpgradeManager() {
    }

    /**
     * Returns the canonical path of an apkFile folder under the app's external files directory and
     * creates that folder if needed. It returns an empty string when the directory is unavailable,
     * cannot be created or cannot be canonicalised, and callers such as installApk treat that as
     * failure.
     */
    public static String getApkFilePath() {
        File appExternalFile = BaseApplication.getAppContext().getExternalFilesDir("");
        if (NullCheckUtils.isNullOrEmpty(appExternalFile)) {
            AppLogger.warnLog(TAG, "appExternalFile is empty");
            return "";
        }

        try {
            // getCanonicalPath resolves links and dot segments, so the path returned is the real
            // location that installApk joins with the APK name.
            String logPath = appExternalFile.getCanonicalPath() + File.separator + "apkFile";
            boolean res = ensureDir(logPath);
            String result;
            if (res) {
                result = "success";
            } else {
                result = "failure";
            }
            AppLogger.warnLog(TAG, "getApkFilePath ", result);
            if (!res) {
                return "";
            }
            return logPath;
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "can't get logPath");
            return "";
        }
    }

    /**
     * Returns true when the path already exists or mkdirs created it together with any missing
     * parents; an empty path or an IOException while canonicalising returns false.
     */
    private static boolean ensureDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File dir = new File(path).getCanonicalFile();
            return dir.exists() || dir.mkdirs();
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "create dir failed");
            return false;
        }
    }

    /**
     * Starts an asynchronous APK download. It broadcasts status 1000 first, hooks a listener that
     * turns each downloader callback into a LogForwarder event with its own code, and submits a
     * DownloadRunnable to the thread pool. A null or empty url or fileName returns before anything
     * is broadcast; size is only passed on as the expected total length.
     */
    static void startDownload(String url, int size, String fileName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            AppLogger.warnLog(TAG, "download parameter illegal");
            return;
        }
        AppLogger.infoLog(TAG, "ready start download");
        DownloadEntity entity = new DownloadEntity();
        // Only the code is set here; sendUpgradeStatus reads message and progress from the entity
        // as constructed.
        entity.setErrorCode(1000);
        sendUpgradeStatus(entity);

        // Every callback below reports through this one forwarder: 1000 start, 1001 success, 1003
        // cancel, 1005 finish, 1006 error and 1007 progress.
        LogForwarder listener = LogForwarder.INSTANCE;
        // 创建ApkDownloader
        ApkDownloader apkDownloader = ApkDownloader.getInstance(url);

        // Assigning the field replaces any listener the downloader returned for this url already
        // had.
        apkDownloader.listener = new DownloadListener() {
            @Override
            public final void onStart() {
                listener.onEvent(1000, "下载APP初始化中", null);
            }

            @Override
            public final void onSuccess(DownloadData data) {
                if (data == null) {
                    return;
                }
                float percent = data.getPercent();
                // Negative percentages are clamped to 0: -1 is reported as 0, while 0.42 passes
                // through unchanged.
                float progress = percent > 0 ? percent : 0;
                listener.onEvent(1001, "开始下载APP", progress);
            }

            @Override
            public final void onCancel() {
                listener.onEvent(1003, "暂停下载APP", null);
            }

            @Override
            public final void onFinish() {
                listener.onEvent(1005, "APP下载完毕", null);
                // Besides code 1005, app_download_success goes on the event bus for subscribers
                // that act once the file is complete.
                EventBus.post(new EventBus.Event("app_download_success"));
            }

            @Override
            public final void onError(String message) {
                AppLogger.infoFormatted(TAG, "download app error, message is %{public}s", message);
                listener.onEvent(1006, "APP下载出错", null);
            }

            @Override
            public final void onProgress(float progress) {
                listener.onEvent(1007, "APP下载进度", progress);

            }
        };
        // Describes the file to fetch: url, expected length, name, and the folder taken from the
        // downloader's config.
        DownloadData data = new DownloadData();
        data.setUrl(url);
        data.setTotalLength(size);
        data.setName(fileName);
        // 设置下载路径
        data.setPath(apkDownloader.config.path);
        DownloadManager taskManager = apkDownloader.httpService;
        DownloadListener downloadListener = apkDownloader.listener;
        // 开始下载
        if (!TextUtils.isEmpty(data.getUrl()) && DownloadManager.isValidUrl(data.getUrl())
                && downloadListener != null) {
            // The download runs off the calling thread. If the url fails
            // DownloadManager.isValidUrl, nothing is submitted, although status 1000 has already
            // been broadcast.
            ThreadPoolUtils.execute(new DownloadRunnable(taskManager, downloadListener, data));
        }
    }

    /**
     * Publishes an entity as a local broadcast with the extras state, content and result. result
     * is the progress times 100 truncated to an int, so 0.4567 becomes 45. Nothing is sent when
     * there is no application context.
     */
    private static void sendUpgradeStatus(DownloadEntity entity) {
        Intent intent = new Intent("ACTION_DEVICE_UPGRADE_STATUS_WRAPPER");
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY | Intent.FLAG_RECEIVER_REPLACE_PENDING);
        intent.putExtra("state", entity.getErrorCode());
        intent.putExtra("content", entity.getMessage());
        intent.putExtra("result", (int) (entity.getProgress() * 100));
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return;
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

        if (localBroadcastManager == null) {
            return;
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * pause download
     *
     * @param url String
     */
    public static void pauseDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            AppLogger.warnLog(TAG, "pauseDownload url is empty");
            return;
        }
        ApkDownloader apkDownloader = ApkDownloader.getInstance(url);
        DownloadManager taskManager = apkDownloader.httpService;
        // Acts only when the manager already tracks this url in downloadDataMap, and the task then
        // runs on the thread pool; an unknown url does nothing.
        if (taskManager.downloadDataMap.containsKey(url)) {
            ThreadPoolUtils.execute(new StartDownloadTask(taskManager, url));
        }
    }

    /**
     * use appgallery to checkAppUpdate
     *
     * @param context Context
     * @param appType int
     */
    public static void checkAppUpdate(Context context, int appType) {
        // 检查入参合理性
        if (context == null) {
            AppLogger.warnLog(TAG, "checkAppUpdate context == null");
            return;
        }
        // checkVersion decides whether this check is forced. A forced check passes type 0 to the
        // SDK, otherwise the caller's appType, and the flag travels in UpdateCallback into the
        // app_version event.
        boolean forceUpgrade = VersionChecker.checkVersion(context);
        AppLogger.infoLog(TAG, "非应用市场" + (forceUpgrade ? "-强制-" : "-自动-") + "升级");
        int checkType = forceUpgrade ? 0 : appType;
        // The SDK reports results later through UpdateCallback, not as a return value.
        UpdateSdkAPI.checkClientOTAUpdate(context, new UpdateCallback(context, forceUpgrade),
                false, checkType, false);
    }

    /**
     * install apk
     *
     * @param context Context
     * @return True if the downloaded apk is valid and the installer was started, false otherwise
     */
    public static boolean installApk(Context context) {
        if (context == null) {
            AppLogger.warnLog(TAG, "installApk context == null");
            return false;
        }

        try {
            String apkFolderPath = getApkFilePath();
            if (TextUtils.isEmpty(apkFolderPath)) {
                AppLogger.errorLog(TAG, "apkFolderPath is empty");
                return false;
            }

            // The folder is joined with the fixed name from getApkFileName, the same name
            // startDownloadApk passes to startDownload.
            String apkPath = apkFolderPath + File.separator + getApkFileName();
            File apkFile = new File(apkPath).getCanonicalFile();
            // The JSON saved by UpdateCallback.onUpdateInfo is the only reference to check the
            // file against, so missing info refuses the install.
            String updateInfoStr = SettingsStore.get("update_app_info_key");
            ApkUpgradeInfo updateInfo = JsonUtil.fromJson(updateInfoStr, ApkUpgradeInfo.class);
            // 校验apk文件
            if (updateInfo == null) {
                return false;
            }
            // The file must match both the advertised byte size and the SHA-256 hash. Because &&
            // short-circuits, a partly downloaded file fails the size test before any hashing is
            // done.
            boolean isValidAPK = (int) apkFile.length() == updateInfo.getSize_() &&
                    FileHashVerifier.verifyFileHash(apkFile, updateInfo.getSha256_());
            if (!isValidAPK) {
                return false;
            }
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".provider", apkFile);
                localIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                localIntent.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
                // NEW_TASK lets a non-Activity context start the installer.
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // true means only that the installer activity was started, not that the install
            // finished.
            context.startActivity(localIntent);
            return true;
        } catch (IOException | JSONException e) {
            AppLogger.errorLog(TAG, "invalid file or Json failed");
            return false;
        }
    }

    /**
     * Compares the versionCode in the stored upgrade info with the installed one. A stored 120
     * against an installed 118 gives true; equal or lower values give false, as does missing info
     * or a missing package manager.
     */
    public static boolean hasNewVersion() {
        String updateInfoStr = SettingsStore.get("update_app_info_key");
        try {
            ApkUpgradeInfo upgradeInfo = JsonUtil.fromJson(updateInfoStr, ApkUpgradeInfo.class);
            PackageManager packageManager =
                    BaseApplication.getAppContext().getPackageManager();
            if ((upgradeInfo == null) || (packageManager == null)) {
                return false;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    BaseApplication.getAppContext().getPackageName(), 0);
            if (packageInfo == null) {
                return false;
            }
            // Before Android P only the int versionCode exists; from P on, getLongVersionCode is
            // read.
            long currentVersionCode = (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                    ? packageInfo.versionCode : packageInfo.getLongVersionCode();
            if (upgradeInfo.getVersionCode_() > currentVersionCode) {
                return true;
            }
            AppLogger.infoLog(TAG, "本地大于线上版本，不需要升级，直接返回false");
            return false;
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            AppLogger.errorLog(TAG, "PackageName or Json parsed invalid");
        }
        return true;
    }

    /**
     * use to save before upgrade App version
     */
    public static void saveBeforeUpgradeVersion() {
        try {
            PackageManager packageManager = BaseApplication.getAppContext().getPackageManager();
            if (packageManager == null) {
                AppLogger.warnLog(TAG, "packageManager is null");
                return;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    BaseApplication.getAppContext().getPackageName(), 0);
            if (packageInfo == null || packageInfo.versionName == null) {
                AppLogger.warnLog(TAG, "packageInfo versionName is null");
                return;
            }
            // Stores the installed versionName under beforeUpgradeAppVersion. A missing package
            // info or versionName leaves any stored value unchanged.
            DbConfig.set("beforeUpgradeAppVersion",
                    packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.errorLog(TAG, "PackageName parsed invalid");
        }
    }

    /**
     * When getConnectedType returns 0, a warning dialog is shown instead of starting the
     * download, and false is returned: the download starts later, on the user's 1101 answer.
     */
    public static boolean startDownloadApk(ApkUpgradeInfo updateInfo, Activity activity) {
        if (updateInfo == null) {
            AppLogger.warnLog(TAG, "startDownloadApk parameter illegal");
            return false;
        }
        // Status 0 is the case that needs the warning. The dialog receives the upgrade info
        // wrapped in UpgradeInfoLogger, and false tells the caller nothing was started yet.
        int networkStatus = ConnectivityUtils.getConnectedType();
        if (networkStatus == 0) {
            UpgradeDialogs.showFileErrorDialog(
                    R.string.IDS_device_control_replugin_download_4G_waring,
                    new UpgradeInfoLogger(updateInfo), activity);
            return false;
        }
        // Any other network status starts the download at once from the advertised URL and size,
        // saved under getApkFileName.
        startDownload(updateInfo.getDownurl_(), updateInfo.getSize_(), getApkFileName());
        return true;
    }

    /**
     * Turns a download status into a DownloadEntity and broadcasts it. Code 1007 is throttled with
     * lastProgress: with lastProgress 0.05, a report of 0.055 is dropped as not more than 0.01
     * ahead, while 0.07 is sent and becomes the new lastProgress. Progress of 1.0 or more is never
     * sent under 1007. Every other code is always sent and resets lastProgress to 0, so the next
     * download throttles from zero.
     */
    static void onDownloadStatus(int code, String message, Object progress) {
        AppLogger.infoFormatted(TAG, "downloadApkFile code is %{public}d, msg is %{public}s", code, message);
        DownloadEntity entity = new DownloadEntity();
        entity.setErrorCode(code);
        entity.setMessage(message);
        // Only a Float is copied; null or any other type leaves the entity's progress as
        // constructed.
        if (progress instanceof Float) {
            entity.setProgress((Float) progress);
        }
        if (entity.getErrorCode() == 1007) {
            // 进度变化超过1%时才通知
            if (entity.getProgress() - lastProgress > 0.01F && entity.getProgress() < 1.0F) {
                lastProgress = entity.getProgress();
                sendUpgradeStatus(entity);
            }
        } else {
            lastProgress = 0.0F;
            sendUpgradeStatus(entity);
        }
    }

    /**
     * Answers the network warning: 1101 starts the download with the given info and marks
     * installPending, and any other result clears installPending without downloading.
     */
    static void onNetworkWarningResult(ApkUpgradeInfo updateInfo, int result) {
        if (result == 1101) {
            startDownload(updateInfo.getDownurl_(), updateInfo.getSize_(), getApkFileName());
            installPending = true;
            return;
        }
        installPending = false;
    }

    /**
     * Fixed name shared by the download, the install check and the deletion in UpdateCallback.
     */
    public static String getApkFileName() {
        return "SmartSpeaker.apk";
    }

    /**
     * Receives the update SDK's results. It holds the context only through a WeakReference, so a
     * pending check does not keep the context from being collected, and it carries forceUpgrade
     * into the app_version event.
     */
    static final class UpdateCallback implements CheckUpdateCallBack {
        private boolean forceUpgrade;

        private WeakReference<Context> contextRef;

        UpdateCallback(Context context, boolean forceUpgrade) {
            this.contextRef = new WeakReference<>(context);
            this.forceUpgrade = forceUpgrade;
        }

        @Override
        public final void onUpdateInfo(Intent intent) {
            if (contextRef == null || intent == null) {
                AppLogger.warnLog(TAG, "onUpdateInfo parameter illegal");
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);

            // -99 is the fallback for an absent extra; these three values are only logged.
            int status = safeIntent.getIntExtra("status", -99);
            int failcause = safeIntent.getIntExtra("failcause", -99);
            boolean isExit = safeIntent.getBooleanExtra("compulsoryUpdateCancel", false);
            ApkUpgradeInfo updateInfo = null;
            Serializable info = safeIntent.getSerializableExtra("updatesdk_update_info");
            // 判断info是否为空。若info != null，需要保存为json
            if (info instanceof ApkUpgradeInfo) {
                updateInfo = (ApkUpgradeInfo) info;
            }
            AppLogger.infoFormatted(TAG,
                    "onUpdateInfo status is %{public}d, failcause is %{public}d, isExit is %{public}b",
                    status, failcause, isExit);

            // 有新版本
            if (updateInfo != null) {
                // Saves the info as JSON for installApk and hasNewVersion to read later; if
                // serialising fails, an empty string is stored instead.
                AppLogger.infoLog(TAG, "弹出升级框");
                try {
                    SettingsStore.put("update_app_info_key",
                            JsonUtil.toJson(updateInfo));
                } catch (JSONException e) {
                    AppLogger.errorLog(TAG, "Json parsed error");
                    SettingsStore.put("update_app_info_key", "");
                }
                // 发送事件总线升级消息
                EventBus.post(new EventBus.Event("app_version", forceUpgrade));

            } else { // 没有新版本
                AppLogger.infoLog(TAG, "没有新版本,info is null");
                // delete the downloaded apk when there is no new version
                ApkDownloader apkDownloader = ApkDownloader.getInstance("");
                if (TextUtils.isEmpty(getApkFileName())) {
                    AppLogger.warnLog(ApkDownloader.TAG, "input delete FileName null");
                } else {
                    // Deletes the leftover APK from the downloader's config folder, then clears
                    // the stored info so installApk and hasNewVersion find no pending version.
                    ApkDownloader.deleteFile(getApkFileName(), apkDownloader.config);
                }
                SettingsStore.put("update_app_info_key", "");
                // The event with toast goes out only after enableToast has been called.
                if(showToast) {
                    EventBus.post(new EventBus.Event("app_has_no_version"));
                }else{
                    EventBus.post(new EventBus.Event("app_has_no_version_without_toast"));
                }
            }
            DownloadEntity entity = new DownloadEntity();
            // 升级信息无论有无都通知一下UI。
            entity.setErrorCode(1008);
            sendUpgradeStatus(entity);
        }

        @Override
        public final void onMarketInstallInfo(Intent intent) {
            if (intent == null) {
                return;
            }

            SafeIntent safeIntent = new SafeIntent(intent);

            // The market install extras are only logged, with -99 standing for an absent extra.
            int downloadCode = safeIntent.getIntExtra("downloadStatus", -99);
            int state = safeIntent.getIntExtra("installState", -99);
            int installType = safeIntent.getIntExtra("installType", -99);
            AppLogger.infoFormatted(TAG,
                    "MarketInstallInfo state is %{public}d, installType is %{public}d, downloadCode is %{public}d",
                    state, installType, downloadCode);
        }

        /**
         * Both store error callbacks only log the response code; no status is broadcast for them.
         */
        @Override
        public final void onMarketStoreError(int responseCode) {
            AppLogger.errorFormatted(TAG, "MarketStoreError responseCode is %{public}d ",
                    responseCode);
        }

        @Override
        public final void onUpdateStoreError(int responseCode) {
            AppLogger.errorFormatted(TAG, "UpdateStoreError responseCode is %{public}d ",
                    responseCode);
        }
    }
}
