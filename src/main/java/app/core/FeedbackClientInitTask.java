package app.core;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

/**
 * Run off the main thread when the feedback page opens: registers the log service clients the
 * upload of the feedback package needs.
 */
public enum FeedbackClientInitTask implements Runnable {
    INSTANCE;

    @Override
    public void run() {
        FeedbackEditActivity.initClientModules();
    }
}
