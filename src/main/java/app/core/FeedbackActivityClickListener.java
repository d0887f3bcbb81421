/*
 * Turns a view click into deleting the current photo of the bound FeedbackEditActivity, through
 * that activity's static deleteCurrentPhoto helper.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

/**
 * Click listener of current activity.
 */
public final class FeedbackActivityClickListener implements View.OnClickListener {
    private final FeedbackEditActivity activity;

    public FeedbackActivityClickListener(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FeedbackEditActivity.deleteCurrentPhoto(this.activity);
    }
}
