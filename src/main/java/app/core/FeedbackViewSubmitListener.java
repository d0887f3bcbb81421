/*
 * Click listener that passes the clicked view and the activity captured at construction to
 * FeedbackEditActivity.confirmDeletePhoto.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

public final class FeedbackViewSubmitListener implements View.OnClickListener {

    private final FeedbackEditActivity activity;

    public FeedbackViewSubmitListener(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FeedbackEditActivity.confirmDeletePhoto(activity, view);
    }
}
