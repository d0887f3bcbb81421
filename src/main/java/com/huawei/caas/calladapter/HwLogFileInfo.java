/*
 * Copies log-file settings (count, size, directory, name and cache flag) from a LogFileInfo into
 * private fields at construction, and getLogFileInfo rebuilds a separate LogFileInfo from those
 * fields.
 */
package com.huawei.caas.calladapter;

import com.huawei.rcs.log.LogFileInfo;

public class HwLogFileInfo {
    private long mFileCount;
    private long mFileSize;
    private String mFileDir;
    private String mFileName;
    private boolean isCloseCache;
 
    public HwLogFileInfo(LogFileInfo logFileInfo) {
        mFileCount = logFileInfo.fileCount;
        mFileSize = logFileInfo.fileSize;
        mFileDir = logFileInfo.fileDir;
        mFileName = logFileInfo.fileName;
        isCloseCache = logFileInfo.closeCache;
    }
 
    /**
     * get LogFileInfo.
     *
     * @return get LogFileInfo.
     */
    public LogFileInfo getLogFileInfo() {
        // A new LogFileInfo is made on each call, so edits to the returned object never change
        // this wrapper's fields.
        LogFileInfo logFileInfo = new LogFileInfo();
        logFileInfo.fileCount = mFileCount;
        logFileInfo.fileSize = mFileSize;
        logFileInfo.fileDir = mFileDir;
        logFileInfo.fileName = mFileName;
        logFileInfo.closeCache = isCloseCache;
        return logFileInfo;
    }
}
