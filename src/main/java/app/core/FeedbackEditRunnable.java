/*
 * When run, calls the static FeedbackEditActivity.scrollToEnd on the activity given at
 * construction.
 */
package app.core;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

public final class FeedbackEditRunnable implements Runnable {
    private final FeedbackEditActivity activity;

    public FeedbackEditRunnable(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        FeedbackEditActivity.scrollToEnd(this.activity);
    }
}
