/*
 * Dialog button listener that, for any button, passes the dialog and the activity captured at
 * construction to FeedbackEditActivity.onExitCancel; the which index is ignored.
 */
package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

public final class FeedbackDialogCancelListener implements DialogInterface.OnClickListener {

    private final FeedbackEditActivity activity;

    public FeedbackDialogCancelListener(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FeedbackEditActivity.onExitCancel(activity, dialog);
    }
}
