/*
 * Click listener that, whichever view was clicked, calls FeedbackEditActivity.toggleLogCheckBox on
 * the activity captured at construction.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

public final class FeedbackSendClickListener implements View.OnClickListener {

    private final FeedbackEditActivity activity;

    public FeedbackSendClickListener(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FeedbackEditActivity.toggleLogCheckBox(activity);
    }
}
