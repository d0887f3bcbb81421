/*
 * Dialog button handler for the discard choice: it logs the choice, then dismisses the dialog
 * through the activity's helper, and no feedback is submitted.
 */
package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

public final class FeedbackDiscardListener implements DialogInterface.OnClickListener {
	private final FeedbackEditActivity.SubmitClickListener owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FeedbackEditActivity.SubmitClickListener owner = this.owner;
		AppLogger.infoLog("FeedbackEditActivity", new Object[] {"放弃提交"});
		// The activity comes from the owning submit listener, so dismissal runs against that
		// listener's activity.
		FeedbackEditActivity.dismissDialog(owner.getActivity(), dialog);
	}

	public FeedbackDiscardListener(FeedbackEditActivity.SubmitClickListener outer) {
		this.owner = outer;
	}
}
