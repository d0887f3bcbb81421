package app.core;

import com.huawei.hilink.common.base.IBaseCall;

/**
 * Answer of the speaker log collection request sent for each device on feedback submit. The
 * request only asks the device side to upload its logs, so the answer is logged and nothing else.
 */
public enum LogUploadCallback implements IBaseCall<Throwable, Object> {
    INSTANCE;

    private static final String TAG = "FeedbackEditActivity";

    @Override
    public void handle(Throwable error, Object result) {
        if (error != null) {
            AppLogger.warnLog(TAG, "upload log collection fail");
            return;
        }
        AppLogger.infoLog(TAG, "upload log collection success");
    }
}
