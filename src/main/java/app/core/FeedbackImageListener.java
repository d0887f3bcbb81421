/*
 * Single-tap listener for a MatrixImageView that calls FeedbackEditActivity.dismissPager for the
 * activity passed to its constructor on each tap.
 */
package app.core;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;
import com.huawei.hilink.feedback.ui.filechoose.widget.MatrixImageView;

public final class FeedbackImageListener implements MatrixImageView.OnSingleTapListener {
    private final FeedbackEditActivity activity;

    public FeedbackImageListener(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImageTap() {
        FeedbackEditActivity.dismissPager(this.activity);
    }
}
