package com.huawei.rcs.uplog;

import com.huawei.rcs.log.LogFileInfo;
import com.huawei.rcs.system.SysApi;

/**
 * The log settings the SDK starts its engine with: ten files of 5 MB named "rcs" in the hrslog
 * directory of the external storage, with the cache on.
 */
public final class UpLogApi {
    private static final long FILE_COUNT = 10;

    private static final long FILE_SIZE = 5L * 1024 * 1024;

    private UpLogApi() {
    }

    /**
     * A new object each time, so a caller's changes do not carry over.
     */
    public static LogFileInfo getLogFileInfo() {
        LogFileInfo info = new LogFileInfo();
        info.fileCount = FILE_COUNT;
        info.fileSize = FILE_SIZE;
        info.fileName = "rcs";
        info.fileDir = SysApi.FileUtils.getSDCardRoot() + "hrslog";
        info.closeCache = false;
        return info;
    }
}
