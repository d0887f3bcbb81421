/*
 * Click handler that ignores the clicked view and has the feedback edit activity clear its contact
 * text through a static helper.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

public final class FeedbackViewClickListener implements View.OnClickListener {
    private final FeedbackEditActivity activity;

    public FeedbackViewClickListener(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FeedbackEditActivity.clearContactText(activity);
    }
}
