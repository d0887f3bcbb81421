/*
 * Turns a dialog button press into dismissing the bound FeedbackEditActivity's delete dialog;
 * which is ignored, so the same action runs for whichever button it is attached to.
 */
package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

/**
 * The dialog click listener.
 */
public final class FeedbackDialogClickListener implements DialogInterface.OnClickListener {
    private final FeedbackEditActivity activity;

    public FeedbackDialogClickListener(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FeedbackEditActivity.dismissDeleteDialog(this.activity);
    }
}
