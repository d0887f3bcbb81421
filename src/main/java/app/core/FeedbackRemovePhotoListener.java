/*
 * Dialog click handler that, whatever button was clicked, asks the feedback edit activity to
 * remove the photo at the position fixed at construction.
 */
package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

public final class FeedbackRemovePhotoListener implements DialogInterface.OnClickListener {
    private final FeedbackEditActivity activity;
    private final int position;

    public FeedbackRemovePhotoListener(FeedbackEditActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FeedbackEditActivity.removePhoto(activity, position);
    }
}
