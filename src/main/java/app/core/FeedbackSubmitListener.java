/*
 * Dialog button handler for the submit choice: it logs the choice, dismisses the dialog through
 * the activity's helper, then has the owning listener build and send the feedback.
 */
package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

public final class FeedbackSubmitListener implements DialogInterface.OnClickListener {
	private final FeedbackEditActivity.SubmitClickListener owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FeedbackEditActivity.SubmitClickListener owner = this.owner;
		AppLogger.infoLog("FeedbackEditActivity", new Object[] {"提交吐槽内容"});
		FeedbackEditActivity
				.dismissDialog(owner.getActivity(), dialog);
		// Submission starts only after the dialog has been dismissed.
		owner.buildAndSubmitFeedback();
	}

	public FeedbackSubmitListener(FeedbackEditActivity.SubmitClickListener outer) {
		this.owner = outer;
	}
}
