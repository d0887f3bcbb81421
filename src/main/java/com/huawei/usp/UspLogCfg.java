package com.huawei.usp;

/**
 * Log settings handed to the native init: how many log files, the size of each file and the
 * size of the log cache.
 */
public class UspLogCfg {
    public int fileCnt;

    public int fileSize;

    public int cacheSize;

    public UspLogCfg(int fileCnt, int fileSize, int cacheSize) {
        this.fileCnt = fileCnt;
        this.fileSize = fileSize;
        this.cacheSize = cacheSize;
    }
}
