package app.core;

import android.view.View;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

public final class FeedbackViewClickListener2 implements View.OnClickListener {

    private final FeedbackEditActivity activity;

    public FeedbackViewClickListener2(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Unlike the sibling listeners, this forwards the tapped view together with the activity.
        FeedbackEditActivity.showViewPager(activity, view);
    }
}
