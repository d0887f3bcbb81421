package com.huawei.hilink.upgrade.download;

/**
 * Settings of the plug-in downloader: connect timeout in milliseconds, the folder the plug-in
 * packages go to, and the database the download records are kept in.
 */
public class DownloadConfig {
    private int timeout;

    private String path;

    private IDatabase database;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public IDatabase getDatabase() {
        return database;
    }

    public void setDatabase(IDatabase database) {
        this.database = database;
    }
}
