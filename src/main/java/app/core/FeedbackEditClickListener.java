/*
 * Click listener that sends every click to FeedbackEditActivity.closePager for the activity given
 * at construction; the clicked view is ignored.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

public final class FeedbackEditClickListener implements View.OnClickListener {
    private final FeedbackEditActivity activity;

    public FeedbackEditClickListener(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FeedbackEditActivity.closePager(this.activity);
    }
}
