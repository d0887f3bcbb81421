// Stand-in for Huawei Mobile Services (HMS) client API: com.huawei.hms.support.api.client.Status.
// A status code (0 = success) with its message and, where an HMS screen could resolve it, a pending intent.
package com.huawei.hms.support.api.client;

import android.app.PendingIntent;

public class Status implements Result {
    public static final Status SUCCESS = new Status(0);

    private final int statusCode;

    private final String statusMessage;

    private final PendingIntent resolution;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this(statusCode, statusMessage, null);
    }

    public Status(int statusCode, String statusMessage, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
