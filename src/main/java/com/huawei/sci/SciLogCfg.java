package com.huawei.sci;

/**
 * Log settings handed to the native engine at start.
 */
public class SciLogCfg {
    public long fileCount;

    public long fileSize;

    public String fileName;

    public String filePath;

    public boolean closeCache;
}
