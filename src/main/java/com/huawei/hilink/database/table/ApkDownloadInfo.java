package com.huawei.hilink.database.table;

/**
 * Entity type that DaoSession pairs with ApkDownloadInfoDao: one field per column, in column order, with an
 * all-fields constructor (the order readEntity uses) and a no-argument one.
 */
public class ApkDownloadInfo {
    private long id;

    private String url;

    private String path;

    private String name;

    private String lastModify;

    private int status;

    private int childTaskCount;

    private long currentLength;

    private long totalLength;

    private long date;

    private float percent;

    public ApkDownloadInfo() {
    }

    public ApkDownloadInfo(long id, String url, String path, String name, String lastModify, int status, int childTaskCount, long currentLength, long totalLength, long date, float percent) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.name = name;
        this.lastModify = lastModify;
        this.status = status;
        this.childTaskCount = childTaskCount;
        this.currentLength = currentLength;
        this.totalLength = totalLength;
        this.date = date;
        this.percent = percent;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChildTaskCount() {
        return childTaskCount;
    }

    public void setChildTaskCount(int childTaskCount) {
        this.childTaskCount = childTaskCount;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
