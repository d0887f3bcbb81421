/*
 * Click listener that hands the clicked view and the activity captured at construction to
 * FeedbackEditActivity.showViewPager.
 */
package app.core;

import android.view.View;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

public final class FeedbackImageClickListener implements View.OnClickListener {

    private final FeedbackEditActivity activity;

    public FeedbackImageClickListener(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FeedbackEditActivity.showViewPager(activity, view);
    }
}
