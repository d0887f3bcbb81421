/*
 * Runnable that, when run (for example on an executor or handler), starts a log upload for the
 * stored context through LogUploadService.startUpload.
 */
package app.core;

import android.content.Context;

import com.huawei.hilink.feedback.util.LogUploadService;

public final class LogUploadTask implements Runnable {
    private final Context context;
    private final LogUploadService service;

    public LogUploadTask(LogUploadService logUploadService, Context context) {
        this.service = logUploadService;
        this.context = context;
    }

    @Override
    public final void run() {
        LogUploadService.startUpload(this.context);
    }
}
