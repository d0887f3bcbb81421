/*
 * Dialog button listener that, for any button, passes the dialog and the activity captured at
 * construction to FeedbackEditActivity.onExitConfirm; the which index is ignored.
 */
package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

public final class FeedbackDialogConfirmListener implements DialogInterface.OnClickListener {

    private final FeedbackEditActivity activity;

    public FeedbackDialogConfirmListener(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FeedbackEditActivity.onExitConfirm(activity, dialog);
    }
}
