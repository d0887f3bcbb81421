package com.huawei.rcs.log;

/**
 * Where and how the SDK writes its log files: count and size of the files, directory, file name,
 * and whether the log cache is off.
 */
public class LogFileInfo {
    public long fileCount;

    public long fileSize;

    public String fileDir;

    public String fileName;

    public boolean closeCache;
}
