/*
 * Runnable that decides whether one log upload may go ahead and then starts it. It checks the
 * requested upload type against the cached call type. It then gates on the cached call mode and
 * the flag bits in batteryLevel, records createdTime, and picks a small-file or resumable upload
 * by size. Every path past the null check ends in UploadTracker.finish.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 日志上传任务
 */
public final class FeedbackLogUploadTask implements Runnable {
    private static final String TAG = "Feedback/LogUploadTask";

    private DeviceProfile logInfo;
    private int uploadType = 0;

    /**
     * 构造函数
     *
     * @param info 日志信息
     * @param uploadType 上传类型
     */
    public FeedbackLogUploadTask(@NonNull DeviceProfile info, int uploadType) {
        logInfo = info;
        this.uploadType = uploadType;
    }

    @Override
    public void run() {
        if (logInfo == null) {
            Logger.warnLog(TAG, "logInfo is null");
            return;
        }

        Object[] infoArr = new Object[2];
        infoArr[0] = uploadType;
        infoArr[1] = Integer.valueOf(CallCodes.getCachedCallType());
        Logger.infoFormatted(TAG, "mUploadType: %{public}s, CommonConstants.getUploadType(): %{public}s",
                infoArr);

        // The upload goes ahead only when either type is 0 or the two match. For example,
        // uploadType 2 with a cached type 1 finishes without uploading.
        if (!(uploadType == 0 || CallCodes.getCachedCallType() == 0
                || CallCodes.getCachedCallType() == uploadType)) {
            UploadTracker.finish(logInfo);
            return;
        }

        int networkType = CallCodes.getCachedCallMode();
        int flagWifi = logInfo.batteryLevel & 1;
        int flag3GS = logInfo.batteryLevel & 2;
        int flag2G = logInfo.batteryLevel & 4;
        Object[] networkInfo = new Object[4];
        networkInfo[0] = networkType;
        networkInfo[1] = flagWifi;
        networkInfo[2] = flag3GS;
        networkInfo[3] = flag2G;
        Logger.infoFormatted(TAG,
                "networkType %{public}d, flagWifi %{public}d, flag3Gs %{public}d, flag2G %{public}d",
                networkInfo);

        // Modes 1 and 3 need bit 0 of batteryLevel. Mode -1 always stops. Any other mode needs bit
        // 1 or bit 2. For example, mode 2 with batteryLevel 4 passes, while mode 1 with
        // batteryLevel 6 stops.
        if (networkType == 1 || networkType == 3) {
            if (flagWifi != 1) {
                UploadTracker.finish(logInfo);
                return;
            }
        } else if (networkType == -1
                || (flag3GS != 2 && flag2G != 4)) {
            UploadTracker.finish(logInfo);
            return;
        }

        UploadTracker.record(String.valueOf(logInfo.createdTime), 1);
        if (uploadType != 0) {
            CallCodes.setCachedCallType(uploadType);
        }
        // 上传，小于 8MB 按小文件处理
        if (logInfo.updatedTime < 8388608L) {
            Logger.infoLog(TAG, "小文件上传 service启动上传线程");
            LogUploader.uploadFile(logInfo);
        } else {
            // updatedTime values from 8388608 (8 × 1024 × 1024) up land here. A non-empty userId
            // resumes the upload with retryCount 2; otherwise a fresh upload starts.
            Logger.infoLog(TAG, "大文件上传 service启动上传线程");
            if (!TextUtils.isEmpty(logInfo.userId)) {
                logInfo.retryCount = 2;
                LogUploader.resumeUpload(logInfo);
            } else {
                Logger.infoLog(TAG, "大文件上传 第一次上传");
                LogUploader.uploadFile(logInfo);
            }
        }
        UploadTracker.finish(logInfo);
    }
}
