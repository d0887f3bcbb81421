/*
 * Drives the self-hosted upgrade path. checkAppUpdate asks the update SDK for a new version, and
 * its callback stores the returned ApkUpgradeInfo as JSON under update_app_info_key, or deletes
 * the downloaded APK and overwrites that entry when none is offered. appHasNewVersion and
 * installApk later read the stored JSON back, so both depend on an earlier check having stored
 * info. startDownloadApk and download feed DownloadClient events through a RequestCallback that
 * turns them into throttled local broadcasts carrying CODE_STATUS codes. All callers and callbacks
 * share the static downloading flag, last reported progress and manual-check flag.
 */
package com.huawei.hilink.upgrade.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.hilink_upgrade.R;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.common.util.Util;
import com.huawei.hilink.upgrade.callback.RequestCallback;
import com.huawei.hilink.upgrade.database.DataBaseApi;
import com.huawei.hilink.upgrade.download.DownloadClient;
import com.huawei.hilink.upgrade.download.DownloadData;
import com.huawei.hilink.upgrade.download.DownloadListener;
import com.huawei.hilink.upgrade.entiy.DownloadEntity;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

import app.core.ConnectivityUtils;
import app.core.EventBus;
import app.core.FileHashVerifier;
import app.core.UpgradeDialogs;
import app.core.VersionChecker;

/**
 * APP升级工具类
 */
public class AppUpgradeUtil {
    /**
     * TAG
     */
    private static final String TAG = "AppUpgradeUtil";
    /**
     * 升级文件名
     */
    public static final String APK_FILE_NAME = "SmartHome.apk";
    /**
     * 升级文件路径
     */
    public static final String filePath =
            Environment.getExternalStorageDirectory() + File.separator +
                    "Huawei" + File.separator + "Smarthome"
                    + File.separator + "Plugins" + File.separator + APK_FILE_NAME;

    /**
     * 对象实例
     */
    private static volatile AppUpgradeUtil instance;

    /**
     * 对象锁
     */
    private static final Object LOCK = new Object();
    /**
     * 下载初始化
     */
    public static final int CODE_STATUS_DOWNLOAD_INIT = 1000;
    /**
     * 下载开始
     */
    public static final int CODE_STATUS_DOWNLOAD_START = 1001;
    /**
     * 下载停止
     */
    public static final int CODE_STATUS_DOWNLOAD_STOP = 1002;
    /**
     * 下载暂停
     */
    public static final int CODE_STATUS_DOWNLOAD_PAUSE = 1003;
    /**
     * 下载重新启动
     */
    public static final int CODE_STATUS_DOWNLOAD_RESTART = 1004;
    /**
     * 下载成功
     */
    public static final int CODE_STATUS_DOWNLOAD_SUCCESS = 1005;
    /**
     * 下载出错
     */
    public static final int CODE_STATUS_DOWNLOAD_ERROR = 1006;
    /**
     * 下载进度
     */
    public static final int CODE_STATUS_DOWNLOAD_PROGRESS = 1007;
    /**
     * 升级包版本检测完成
     */
    public static final int CODE_STATUS_APP_UPDATE = 1008;
    /**
     * 确认弹框
     */
    public static final int CODE_DIALOG_OK = 1101;
    /**
     * 取消弹框
     */
    public static final int CODE_DIALOG_CANCEL = 1102;
    /**
     * 弹框异常关闭
     */
    public static final int CODE_DIALOG_FALSE = 1103;
    /**
     * 是否下载
     */
    private static boolean isDownloading = false;
    /**
     * 上次通知的下载进度
     */
    private static Float downloadProgress = null;
    /**
     * 版本检查
     */
    private static boolean ischeck = false;

    /**
     * 获取标识
     */
    public static boolean isClickCheckVersionTag() {
        // Read by MyCheckUpdateCallBack to choose between app_has_no_version and its silent
        // variant; this flag is separate from the one in AppMarketUpgradeUtil.
        return mClickCheckVersionTag;
    }

    /**
     * 设置标识
     */
    public static void setClickCheckVersionTag(boolean clickCheckVersionTag) {
        // The callback in this class never resets this flag, so it stays set until a caller clears
        // it.
        mClickCheckVersionTag = clickCheckVersionTag;
    }

    /**
     * 手动检查版本标识
     */
    private static boolean mClickCheckVersionTag = false;

    /**
     * 获取下载状态
     *
     * @return 下载状态
     */
    public static boolean getIsDownloading() {
        return isDownloading;
    }

    /**
     * 设置下载状态
     *
     * @param down 下载状态
     */
    public static void setIsDownloading(boolean down) {
        // Set true by the download start event and false by pause, done and error; the stop event
        // leaves it unchanged.
        isDownloading = down;
    }

    /**
     * 获取实例
     *
     * @return 实例对象
     */
    public static AppUpgradeUtil getInstance() {
        // Double-checked locking: the volatile field makes the instance created inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppUpgradeUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 下载
     *
     * @param url 下载地址
     * @param name 名字
     */
    public static void download(String url, String name) {
        DownloadEntity downloadEntity = new DownloadEntity();
        downloadEntity.setErrorCode(CODE_STATUS_DOWNLOAD_INIT);
        // An INIT broadcast goes out immediately, before DownloadClient reports anything.
        notifyAppUpgradeItem(downloadEntity);
        AppUpgradeUtil.getInstance().downloadAPP(url, name, new RequestCallback() {
            @Override
            public void onResult(int errorCode, String message, Object data) {
                DownloadEntity downloadEntity = new DownloadEntity();
                downloadEntity.setErrorCode(errorCode);
                downloadEntity.setMessage(message);
                if (data instanceof Float) {
                    downloadEntity.setProgress((Float) data);
                }
                // The last reported progress is static and shared, so it starts at 0 on first use
                // and is reset to 0 by every non-progress event, such as START or SUCCESS.
                if (downloadProgress == null) {
                    downloadProgress = (float) 0;
                }
                if (downloadEntity.getErrorCode() == CODE_STATUS_DOWNLOAD_PROGRESS) {
                    // A PROGRESS event is broadcast only when it exceeds the last reported value
                    // by more than 0.01 and is below 1. For example, with last 0.30, 0.305 is
                    // dropped while 0.32 is sent and stored; 1.0 is never sent as progress, and
                    // completion comes through SUCCESS.
                    if ((downloadEntity.getProgress() - downloadProgress) > 0.01F &&
                            downloadEntity.getProgress() < 1) {
                        downloadProgress = downloadEntity.getProgress();
                        notifyAppUpgradeItem(downloadEntity);
                    }
                } else {
                    downloadProgress = (float) 0;
                    notifyAppUpgradeItem(downloadEntity);
                }
            }
        });
    }

    /**
     * 升级进度item通知
     *
     * @param downloadEntity 下载实体
     */
    private static void notifyAppUpgradeItem(DownloadEntity downloadEntity) {
        Intent intent = new Intent("ACTION_DEVICE_UPGRADE_STATUS_WRAPPER");
        // REPLACE_PENDING lets a newer broadcast replace one not yet delivered, and
        // REGISTERED_ONLY limits delivery to dynamically registered receivers.
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY | Intent.FLAG_RECEIVER_REPLACE_PENDING);
        intent.putExtra("state", downloadEntity.getErrorCode());
        intent.putExtra("content", downloadEntity.getMessage());
        // Fractional progress becomes a whole percentage by truncation; for example, 0.457 gives
        // 45.
        intent.putExtra("result", (int) (downloadEntity.getProgress() * 100));
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * 暂停下载
     *
     * @param urlString url地址
     */
    public static void pauseDownload(String urlString) {
        // Pauses through the DownloadClient instance looked up by the same URL that started the
        // download.
        DownloadClient.getInstance(urlString).pause(urlString);
    }

    /**
     * 检查APP升级
     *
     * @param context Android上下文
     * @param flag 标志
     */
    public static void checkAppUpdate(Context context, int flag) {
        // 版本失效时强制升级
        boolean isForce = VersionChecker.checkVersion(context);

        LogUtil.d(TAG, "非应用市场" + (isForce ? "-强制-" : "-自动-") + "升级");
        // Forced checks always send 0 to the SDK in place of the caller's flag.
        flag = isForce ? 0 : flag;
        UpdateSdkAPI.checkClientOTAUpdate(context, new MyCheckUpdateCallBack(context, isForce),
                false, flag, false);
    }

    /**
     * 安装APK
     *
     * @param appContext APP上下文
     * @return 是否成功安装
     */
    public static boolean installApk(Context appContext) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        // Relies on the JSON stored by MyCheckUpdateCallBack; if it does not parse into info,
        // nothing is verified or launched.
        String json = DataBaseApi.getInternalStorage("update_app_info_key");
        ApkUpgradeInfo info = Util.fromJson(json, ApkUpgradeInfo.class);
        if (info == null) {
            return false;
        }
        // The file is accepted only if its length, cast to int, equals the stored size and its
        // SHA-256 matches; otherwise false is returned without starting the installer.
        boolean isPass = (int) file.length() == info.getSize_() && FileHashVerifier.verifyFileHash(file, info.getSha256_());
        if (!isPass) {
            return false;
        }
        // From API 24 a FileProvider content URI with authority packageName plus .provider and a
        // read grant is used; setFlags replaces all flags, so NEW_TASK has to be added after it.
        // Older versions pass a file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 适配Android 7.0
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(appContext,
                    appContext.getPackageName() + ".provider",
                    file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // NEW_TASK is set in both branches, which startActivity requires when the context is not
        // an Activity.
        appContext.startActivity(intent);
        return true;
    }

    /**
     * 判断是否有新版本
     *
     * @return boolean 是否有新版本
     */
    public static boolean appHasNewVersion() {
        String json = DataBaseApi.getInternalStorage("update_app_info_key");
        ApkUpgradeInfo info = Util.fromJson(json, ApkUpgradeInfo.class);
        if (info == null) {
            return false;
        }
        // If the package lookup fails, localVersionCode stays 0 and any stored positive version
        // code counts as newer.
        Context mContext = BaseApplication.getAppContext();
        int localVersionCode = 0;
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            localVersionCode = packageInfo.versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.toString());
        }
        // True only when the stored version is strictly higher, for example stored 120 against
        // installed 118; equal codes return false.
        if (info.getVersionCode_() <= localVersionCode) {
            LogUtil.d(TAG, "本地大于线上版本，不需要升级，直接返回 false");
            return false;
        }
        return true;
    }

    /**
     * 开始下载APK
     *
     * @param appUpgradeInfo 升级信息
     * @param context context
     * @return true：下载 false：在弹框后才下载
     */
    public static boolean startDownloadApk(ApkUpgradeInfo appUpgradeInfo, Activity context) {
        // When getConnectedType reports 0, a warning dialog is shown and the download starts only
        // if the user answers CODE_DIALOG_OK; the method returns false at once without waiting for
        // the answer.
        if (ConnectivityUtils.getConnectedType() == 0) {
            UpgradeDialogs.showFileErrorDialog(
                    R.string.IDS_device_control_replugin_download_4G_waring,
                    (code, message, obj) -> {
                        if (code == AppUpgradeUtil.CODE_DIALOG_OK) {
                            AppUpgradeUtil.download(appUpgradeInfo.getDownurl_(), APK_FILE_NAME);
                            ischeck = true;
                        } else {
                            ischeck = false;
                        }
                    }, context);
            return false;
        }
        // On any other connection type the download starts immediately and true is returned.
        AppUpgradeUtil.download(appUpgradeInfo.getDownurl_(), APK_FILE_NAME);
        return true;
    }

    /**
     * 下载APP
     *
     * @param urlString url地址
     * @param filePath  文件名
     * @param callback  请求回调
     */
    private void downloadAPP(String urlString, String filePath, RequestCallback callback) {
        // The client is looked up per URL, and the listener is set before start is called, so it
        // is in place for every event of this download.
        DownloadClient client = DownloadClient.getInstance(urlString);
        Log.d(TAG, "start--url---" + urlString);
        // Each DownloadClient event maps to one CODE_STATUS code passed to callback, which
        // download turns into a broadcast.
        client.setDownloadListener(new DownloadListener() {
            @Override
            public void init(DownloadData downloadData) {
                Log.e("rose", "下载APP初始化中");
                callback.onResult(CODE_STATUS_DOWNLOAD_INIT, "下载APP初始化中", null);
            }

            @Override
            public void start(DownloadData downloadData) {
                Log.d(TAG, "开始APP下载" + downloadData.getUrl());
                Log.e("rose", "开始下载APP");
                float progress = downloadData.getPercent();
                setIsDownloading(true);
                // A negative percentage is clamped to 0 before being reported with START.
                progress = progress > 0 ? progress : 0;
                callback.onResult(CODE_STATUS_DOWNLOAD_START, "开始下载APP", progress);
            }

            @Override
            public void stop(DownloadData downloadData) {
                Log.d(TAG, "停止APP下载，" + downloadData.getUrl());
                Log.e("rose", "暂停下载APP");
                callback.onResult(CODE_STATUS_DOWNLOAD_STOP, "停止下载APP", null);
            }

            @Override
            public void pause(DownloadData downloadData) {
                Log.e("rose", "暂停下载APP");
                Log.d(TAG, "暂停APP下载，" + downloadData.getUrl());
                setIsDownloading(false);
                callback.onResult(CODE_STATUS_DOWNLOAD_PAUSE, "暂定下载APP", null);
            }

            @Override
            public void restart(DownloadData downloadData) {
                Log.e("rose", "重新启动APP下载");
                Log.d(TAG, "重新启动APP下载，" + downloadData.getUrl());
                callback.onResult(CODE_STATUS_DOWNLOAD_RESTART, "重新启动APP下载", null);
            }

            @Override
            public void done(DownloadData downloadData) {
                Log.e("rose", "APP下载完毕");
                setIsDownloading(false);
                Log.d(TAG, "APP下载完成，" + downloadData.getUrl());
                callback.onResult(CODE_STATUS_DOWNLOAD_SUCCESS, "APP下载完毕", null);
                // After SUCCESS is reported, app_download_success is also posted on EventBus.
                EventBus.post(new EventBus.Event("app_download_success"));
            }

            @Override
            public void error(DownloadData downloadData, String error) {
                setIsDownloading(false);
                Log.d(TAG, "APP下载出错，" + error);
                callback.onResult(CODE_STATUS_DOWNLOAD_ERROR, "APP下载出错", null);
            }

            @Override
            public void progress(DownloadData downloadData, float progress, long currentLength,
                                 long totalLength) {
                Log.d(TAG, "APP下载进度，  progress = " + progress);
                // Every raw progress value is passed on; throttling happens in download's
                // callback.
                callback.onResult(CODE_STATUS_DOWNLOAD_PROGRESS, "APP下载进度", progress);
            }
        });
        client.start(urlString, filePath, false);
    }

    /**
     * myCheckUpdateCallBack
     */
    static class MyCheckUpdateCallBack implements CheckUpdateCallBack {
        /**
         * Holds the context weakly, so a pending SDK callback does not keep it reachable; the
         * context is not otherwise used here.
         */
        WeakReference<Context> ref;
        boolean isForceCheck;

        public MyCheckUpdateCallBack(Context context, boolean isForceCheck) {
            ref = new WeakReference<>(context);
            this.isForceCheck = isForceCheck;
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            if (intent != null) {
                SafeIntent safeIntent = new SafeIntent(intent);
                //获取本次安装的状态码
                int installState = safeIntent.getIntExtra("installState", -99);
                //获取本次安装的类型
                int installType = safeIntent.getIntExtra("installType", -99);
                //获取本次调起的安装包的下载时的状态码
                int downloadCode = safeIntent.getIntExtra("downloadStatus", -99);
                Log.d(TAG, "onMarketInstallInfo installState: " + installState + ",installType: " + installType + ",downloadCode: " + downloadCode);
            }
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            Log.d(TAG, "onMarketStoreError responseCode: " + responseCode);
        }

        @Override
        public void onUpdateInfo(Intent intent) {

            if (ref == null) {
                return;
            }
            if (intent != null) {
                SafeIntent safeIntent = new SafeIntent(intent);
                //获取查询升级的状态码
                int status = safeIntent.getIntExtra("status", -99);
                //获取查询升级失败的失败原因
                int failCause = safeIntent.getIntExtra("failcause", -99);
                // 获取强制更新取消按钮点击后是否退出的信息
                boolean isExit = safeIntent.getBooleanExtra("compulsoryUpdateCancel", false);
                //获取升级包信息对象
                ApkUpgradeInfo updateInfo = (ApkUpgradeInfo) safeIntent.getSerializableExtra(
                        "updatesdk_update_info");
                LogUtil.d(TAG, "onUpdateInfo status: " + status + ",failcause: " + failCause + ",isExit: " + isExit);
                if (updateInfo != null) {
                    LogUtil.d(TAG, "弹出升级框");
                    // When info is present, its JSON is stored for appHasNewVersion and
                    // installApk, then app_version is posted carrying whether this was a forced
                    // check.
                    DataBaseApi.setInternalStorage("update_app_info_key", Util.toJson(updateInfo));
                    EventBus.post(new EventBus.Event("app_version", isForceCheck));
                    LogUtil.d(TAG, "onUpdateInfo status: " + status + ",failcause: " + failCause + ",isExit: " + isExit + ",updateInfo: " + updateInfo.toString());
                } else {
                    LogUtil.d(TAG, "没有新版本,info is null");
                    // With no info, the downloaded APK file is deleted and the stored info is
                    // overwritten with an empty string before the event is chosen.
                    DownloadClient.getInstance("").deleteFile(APK_FILE_NAME);
                    DataBaseApi.setInternalStorage("update_app_info_key", "");
                    if (mClickCheckVersionTag) {
                        EventBus.post(new EventBus.Event("app_has_no_version"));
                    } else {
                        EventBus.post(new EventBus.Event("app_has_no_version_without_toast"));
                    }
                }
                // 通知版本检测完成
                DownloadEntity downloadEntity = new DownloadEntity();
                // Sent for every non-null intent after either branch, so receivers learn that the
                // check finished whatever its outcome.
                downloadEntity.setErrorCode(CODE_STATUS_APP_UPDATE);
                notifyAppUpgradeItem(downloadEntity);
            }
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            Log.d(TAG, "onUpdateStoreError responseCode: " + responseCode);
        }
    }
}
