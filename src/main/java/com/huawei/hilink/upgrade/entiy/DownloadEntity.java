package com.huawei.hilink.upgrade.entiy;

/**
 * One state of the app package download, as broadcast to the upgrade screen: the state code
 * (1000 init, 1001 started, 1003 paused, 1005 done, 1006 error, 1007 progress, 1008 new info),
 * its text and the progress from 0 to 1.
 */
public class DownloadEntity {
    private int errorCode;

    private String message;

    private float progress;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
