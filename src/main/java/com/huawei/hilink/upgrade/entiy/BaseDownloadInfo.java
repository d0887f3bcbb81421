package com.huawei.hilink.upgrade.entiy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download: where it comes from (url), where it goes (path and name), how far it got
 * (currentLength of totalLength, percent) and its state. status: 0 new, 1 running, 2 paused,
 * 3 stopped, 4 done, 5 failed. date is when the record was made, lastModify the server's
 * Last-Modified of the file. The same fields are kept in the download tables of the database.
 */
public abstract class BaseDownloadInfo implements Parcelable {
    private String url;

    private String path;

    private String name;

    private long currentLength;

    private long totalLength;

    private float percent;

    private int status;

    private int childTaskCount;

    private long date;

    private String lastModify;

    protected BaseDownloadInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected BaseDownloadInfo(Parcel in) {
        url = in.readString();
        path = in.readString();
        name = in.readString();
        currentLength = in.readLong();
        totalLength = in.readLong();
        percent = in.readFloat();
        status = in.readInt();
        childTaskCount = in.readInt();
        date = in.readLong();
        lastModify = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(currentLength);
        dest.writeLong(totalLength);
        dest.writeFloat(percent);
        dest.writeInt(status);
        dest.writeInt(childTaskCount);
        dest.writeLong(date);
        dest.writeString(lastModify);
    }

    @Override
    public int describeContents() {
        return 0;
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

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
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

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }
}
