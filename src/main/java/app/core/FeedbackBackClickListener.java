package app.core;

import android.view.View;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

/**
 * The back arrow of the photo pager header: it only closes the pager, the page stays open.
 */
public final class FeedbackBackClickListener implements View.OnClickListener {
    private final FeedbackEditActivity activity;

    public FeedbackBackClickListener(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FeedbackEditActivity.hidePagerView(this.activity);
    }
}
