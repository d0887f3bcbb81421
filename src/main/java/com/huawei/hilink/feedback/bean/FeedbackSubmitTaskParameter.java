/*
 * Holds the inputs for an asynchronous log-feedback submission: a context, log text, names and
 * paths of files to upload, and an encryption key. Every setter throws NullPointerException with
 * the field's name when given null, which enforces at run time what the @NonNull annotations only
 * declare. The fields still start as null, so a getter returns null for any field whose setter has
 * not run yet, despite its @NonNull mark.
 */
package com.huawei.hilink.feedback.bean;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 日志反馈的异步任务的请求参数类
 */
public class FeedbackSubmitTaskParameter {
    @NonNull
    private Context context;
    @NonNull
    private String sharedLog;
    @NonNull
    private String uploadFileName;
    @NonNull
    private String filePath;
    @NonNull
    private String encryptKey;
    @NonNull
    private List<String> uploadFileList;
    @NonNull
    private String routerFileDir;

    @NonNull
    public Context getContext() {
        return context;
    }

    public void setContext(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context is marked non-null but is null");
        }
        this.context = context;
    }

    @NonNull
    public String getSharedLog() {
        return sharedLog;
    }

    public void setSharedLog(@NonNull String sharedLog) {
        if (sharedLog == null) {
            throw new NullPointerException("sharedLog is marked non-null but is null");
        }
        this.sharedLog = sharedLog;
    }

    @NonNull
    public String getUploadFileName() {
        return uploadFileName;
    }

    public void setUploadFileName(@NonNull String uploadFileName) {
        if (uploadFileName == null) {
            throw new NullPointerException("uploadFileName is marked non-null but is null");
        }
        this.uploadFileName = uploadFileName;
    }

    @NonNull
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(@NonNull String filePath) {
        if (filePath == null) {
            throw new NullPointerException("filePath is marked non-null but is null");
        }
        this.filePath = filePath;
    }

    @NonNull
    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(@NonNull String encryptKey) {
        if (encryptKey == null) {
            throw new NullPointerException("encryptKey is marked non-null but is null");
        }
        this.encryptKey = encryptKey;
    }

    @NonNull
    public List<String> getUploadFileList() {
        return uploadFileList;
    }

    public void setUploadFileList(@NonNull List<String> uploadFileList) {
        if (uploadFileList == null) {
            throw new NullPointerException("uploadFileList is marked non-null but is null");
        }
        // Keeps the caller's list, not a copy, so later changes the caller makes to it show up
        // through getUploadFileList.
        this.uploadFileList = uploadFileList;
    }

    @NonNull
    public String getRouterFileDir() {
        return routerFileDir;
    }

    public void setRouterFileDir(@NonNull String routerFileDir) {
        if (routerFileDir == null) {
            throw new NullPointerException("routerFileDir is marked non-null but is null");
        }
        this.routerFileDir = routerFileDir;
    }
}
