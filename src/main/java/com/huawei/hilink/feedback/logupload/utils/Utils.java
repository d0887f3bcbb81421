package com.huawei.hilink.feedback.logupload.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hilink.feedback.logupload.LogUpload;

/**
 * Upload progress of the feedback log packages.
 */
public final class Utils {
    /**
     * Broadcast inside the app with the id, status and percentage of one upload.
     */
    public static final String ACTION_UPLOAD_PROGRESS = "com.huawei.hilink.feedback.UPLOAD_PROGRESS";

    private static final int PERCENT = 100;

    private Utils() {
    }

    /**
     * Tells the app how far an upload got. Status "0" means running, "1" done.
     */
    public static void sendBroadCastToProgress(long id, String status, int progress, Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_UPLOAD_PROGRESS);
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", id);
        intent.putExtra("status", status);
        intent.putExtra("progress", progress);
        context.sendBroadcast(intent);
    }

    /**
     * Percentage sent, read from the upload's content range ("bytes 0-1023/4096" gives 25). An
     * empty or unreadable range, or a size of 0, gives 0.
     */
    public static int getUploadProgress(LogUpload upload) {
        if (upload == null || upload.getSize() <= 0 || TextUtils.isEmpty(upload.getContentRange())) {
            return 0;
        }
        String range = upload.getContentRange();
        int dash = range.indexOf('-');
        int slash = range.indexOf('/');
        if (dash < 0) {
            return 0;
        }
        String end = slash > dash ? range.substring(dash + 1, slash) : range.substring(dash + 1);
        try {
            long sent = Long.parseLong(end.trim()) + 1;
            return (int) Math.min(PERCENT, sent * PERCENT / upload.getSize());
        } catch (NumberFormatException exception) {
            return 0;
        }
    }
}
