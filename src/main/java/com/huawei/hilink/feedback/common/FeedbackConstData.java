/*
 * Static feedback settings: one mutable flag recording how the feedback screen was opened, plus
 * fixed SDK levels, sizes, paths, intent actions, permissions, package names and send-result
 * codes.
 */
package com.huawei.hilink.feedback.common;

import android.os.Environment;

public class FeedbackConstData {
    private static boolean isFromOutside = false; // 打开方式：true-3rdApps false-PhoneService

    public static boolean isFromOutside() {
        return isFromOutside;
    }

    public static void setFromOutside(boolean fromOutside) {
        isFromOutside = fromOutside;
    }

    public static final String UPDATE_RECORD_LIST_BROADCAST = "UpdateRecordListBroadcast";

    public static final int SDK_N_CODE = 24;

    /**
     * Same value as CommonConstants.SDK_O_CODE but a separate constant, so changing one leaves the
     * other as it is.
     */
    public static final int SDK_O_CODE = 26;

    // 默认deviceId
    public static final String DEFAULT_DEVICEID = "000000000000000";

    public static final boolean TEST_VERSION = false;

    /**
     * Built once, when this class is first loaded, from the external storage directory at that
     * moment.
     */
    public static final String CAPTURE_FILE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.huawei.lcagent/cache";

    public static final int FEEDBACK_MAX = 500;

    // app日志获取天数偏移
    public static final int FEEDBACK_APPLogDays = -3;

    // app日志最大大小
    public static final int FEEDBACK_DEBUG_APP_LOGSIZE = 50000000;

    /**
     * FEEDBACK_DEBUG_APP_LOGSIZE is 50000000 while this is 50 * 1024 * 1024 = 52428800, so the two
     * size limits differ.
     */
    public static final String AES_NEW = "AESV2";

    public static final int LOGFILEMAX_LENGTH = 50 * 1024 * 1024;

    public static final String ACTION_UPLOAD_REQUEST_INTENT = "com.huawei.lcagent.UPLOAD_REQUEST";

    public static final String WRITE_MEDIA_STORAGE_PERMISSION = "android.permission.WRITE_MEDIA_STORAGE";

    public static final String USE_CAMERA_PERMISSION = "android.permission.CAMERA";

    public static final int PROGRESS_INTERVAL = 8;

    public static final int PROGRESS_UPLOAD = 45;

    public static final int LIST_INITIAL_LENGTH = 20;

    /**
     * Holds the same string as CommonConstants.LCAGENT_PACKAGE_NEW, and PACKAGENAME_LOG_COLLECT
     * below matches CommonConstants.LCAGENT_PACKAGE.
     */
    public static final String LOGCOL_NEWNAME = "com.huawei.imonitor";

    public static final String PACKAGENAME_LOG_COLLECT = "com.huawei.lcagent";

    public static final String LOGUPLOAD_PROGRESSSERVICE = "com.huawei.smarthome.feedback.component.ProgressService";

    public static final String LOGUPLOAD_PROGRESS = "com.example.logupload.progress";

    public static final String SCREENSHOT_PATH = "/phoneservice/image";

    /**
     * Send-result codes run from 1 to 3.
     */
    public static final int FEEDBACK_SEND_SUCCESS = 1;

    public static final int FEEDBACK_SEND_FAILED = 2;

    public static final int FEEDBACK_SEND_MAX = 3;
}
