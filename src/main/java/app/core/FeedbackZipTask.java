/*
 * Runs the final stage of a feedback submission. It packs the UI state and compresses the logs. If
 * both succeed and a network is available, it adds or discards the shared log, builds the feedback
 * zip, and then either starts LogUploadService with it or deletes it. FeedbackZipper supplies the
 * context, paths, upload list, readiness flag and encryption key, and its fields are read and
 * changed directly. The ThumbnailLoader is reset after the packing attempt whether it succeeded or
 * not, but not when a collaborator is null.
 */
package app.core;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hilink.feedback.util.LogUploadService;

import java.io.File;
import java.util.concurrent.TimeUnit;

/*
 * 压缩界面并完成最终zip文件的压缩
 */
public class FeedbackZipTask implements Runnable {
    private static final String TAG = FeedbackZipTask.class.getSimpleName();
    private FeedbackUiPackager uiState;
    private LogCompressor logState;
    private FeedbackZipper feedbackInfo;

    public FeedbackZipTask(@NonNull FeedbackUiPackager ui, @NonNull LogCompressor logCompressor, @NonNull FeedbackZipper feedbackZipper) {
        this.uiState = ui;
        this.logState = logCompressor;
        this.feedbackInfo = feedbackZipper;
    }

    @Override
    public void run() {
        // The constructor does not check its arguments, so a null collaborator makes the task end
        // here with no work and no loader reset.
        if (uiState == null || logState == null || feedbackInfo == null) {
            return;
        }
        // && short-circuits: if packing the UI fails, log compression is not attempted.
        if (uiState.packFeedbackUi() && logState.compress()) {
            if (ApplicationHolder.getInstance().application != null) {
                ThumbnailLoader.getInstance(ApplicationHolder.getInstance().application).reset();
            }
            // Without a context, the network check, log handling, upload and toasts are all
            // skipped.
            if (null != feedbackInfo.context) {
                //判断网络连接状态
                if (WifiStateUtils.isNetworkAvailable(feedbackInfo.context.getApplicationContext())) {
                    AppLogger.infoLog("FeedbackFinallyZip", " 有网络连接,开始进行打包上传过程");
                    if (feedbackInfo.info.isLogcat()) {
                        // 勾选了共享日志
                        AppLogger.infoLog("FeedbackFinallyZip", "勾选了共享日志");
                        // An empty filePath adds nothing to the upload list, and packaging goes
                        // on.
                        if (!TextUtils.isEmpty(feedbackInfo.filePath)) {
                            // The log file may still be being produced. Poll every 500 ms up to 60
                            // times (30 s). If it never appears, packaging goes on without it. An
                            // interrupt is logged and the task ends with the interrupt flag kept.
                            if (!new File(feedbackInfo.filePath).exists()) {
                                // 最多等待60次，每次500毫秒，直到日志文件生成
                                for (int i = 0; i < 60; i++) {
                                    try {
                                        TimeUnit.MILLISECONDS.sleep(500);
                                    } catch (InterruptedException e) {
                                        AppLogger.errorLog("FeedbackFinallyZip", "thread sleep error");
                                        Thread.currentThread().interrupt();
                                        return;
                                    }
                                    // The path is added once, on the first poll that finds the
                                    // file.
                                    if (new File(feedbackInfo.filePath).exists()) {
                                        feedbackInfo.uploadFileList.add(feedbackInfo.filePath);
                                        break;
                                    }
                                }
                            } else {
                                feedbackInfo.uploadFileList.add(feedbackInfo.filePath);
                            }
                        }
                    } else {
                        AppLogger.infoLog("FeedbackFinallyZip", "没有勾选共享日志，删除路由日志");
                        // When logs are not shared, the path found under routerFileDir is deleted
                        // only if it ends with SmartRouterLog.zip, so other files found there are
                        // kept.
                        String routerLogPath = FeedbackZipUtils.findLogZipPath(feedbackInfo.routerFileDir);
                        if (!TextUtils.isEmpty(routerLogPath) && routerLogPath.endsWith("SmartRouterLog.zip")) {
                            File file = new File(routerLogPath);
                            if (file.delete()) {
                                AppLogger.infoLog("FeedbackFinallyZip", "File delete success ...");
                            } else {
                                AppLogger.warnLog("FeedbackFinallyZip", "File delete failed ...");
                            }
                        }
                    }
                    // A null package skips both the upload and the deletion below.
                    File feedbackFile = feedbackInfo.packageFeedbackZip();
                    if (feedbackFile != null) {
                        AppLogger.infoFormatted("FeedbackFinallyZip", "logCollectExist = %{public}b", feedbackInfo.ready);
                        // ready decides the outcome: true leads to upload (size permitting), and
                        // false deletes the package.
                        if (feedbackInfo.ready) {
                            // 文件打包完成，执行上传操作
                            AppLogger.infoLog("FeedbackFinallyZip", "feedback file submit");
                            //判断文件是否超过100MB，超过则删除，不超过100M则提交
                            if (feedbackFile.length() > 104857600L) {
                                // Reached only when the file exceeds 104857600 bytes (100 × 1024 ×
                                // 1024). The package is deleted and the user is told, with no
                                // upload. A file of exactly that size is still uploaded.
                                AppLogger.infoLog("FeedbackFinallyZip", "file oversize");
                                feedbackInfo.deletePackageFile();
                                ToastUtil.showShort(feedbackInfo.context, feedbackInfo.context.getString(ResourceUtil.getString(feedbackInfo.context, "feedback_file_size_report")));
                            } else {
                                AppLogger.infoLog("FeedbackFinallyZip", "开始日志上传");
                                // The explicit class name targets LogUploadService in this app.
                                // The extras pass the file path, size, encryption key and the
                                // network flag.
                                Intent intent = new Intent("feedback.upload_request");
                                intent.setClassName(feedbackInfo.context, LogUploadService.class.getName());

                                intent.putExtra("alert_visible", false);
                                intent.putExtra("filepath", feedbackFile.toString());
                                // The current time in milliseconds serves as the request id.
                                intent.putExtra("id", System.currentTimeMillis());
                                intent.putExtra("usertype", 1);
                                intent.putExtra("encryptKey", feedbackInfo.encryptKey);
                                intent.putExtra("encrypt", true);
                                intent.putExtra("privacy", false);
                                intent.putExtra("channelId", 15);
                                intent.putExtra("size", feedbackFile.length());
                                intent.putExtra("feedbackPackageName", feedbackInfo.context.getPackageName());
                                intent.putExtra("feedbackClassName", FeedbackZipper.class.getName());
                                //根据网络类型设置上传标志
                                int flag = 7;
                                // flag is 1 on Wi-Fi and stays 7 for any other connection type.
                                if (ConnectivityUtils.getConnectedType() == ConnectivityManager.TYPE_WIFI) {
                                    flag = 1;
                                }
                                intent.putExtra("flags", flag);
                                feedbackInfo.context.startService(intent);
                            }
                        } else {
                            AppLogger.warnLog("FeedbackFinallyZip", "delete zip log");
                            feedbackInfo.deletePackageFile();
                        }
                    }
                } else {
                    // With no network, the task shows a toast and stops; no zip is built and
                    // nothing is deleted.
                    AppLogger.infoLog("FeedbackFinallyZip", " 无网络连接,线程结束");
                    ToastUtil.showShort(feedbackInfo.context, feedbackInfo.context.getString(ResourceUtil.getString(feedbackInfo.context, "network_unusual_hint")));
                }
                // Logged after both the online and the offline path.
                AppLogger.infoLog("FeedbackFinallyZip", "压缩总的信息完成");
            }
        } else {
            // Failure of either packing step ends the task after only the loader reset.
            AppLogger.warnLog(TAG, "ui or log zip fail");
            if (ApplicationHolder.getInstance().application != null) {
                ThumbnailLoader.getInstance(ApplicationHolder.getInstance().application).reset();
            }
        }
    }
}
