package app.core;

import android.view.View;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

/**
 * The back arrow of the page title bar: leaves the page, asking first when text was typed.
 */
public final class FeedbackNavBackListener implements View.OnClickListener {
    private final FeedbackEditActivity activity;

    public FeedbackNavBackListener(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FeedbackEditActivity.goBack(this.activity);
    }
}
