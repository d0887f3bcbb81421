package app.core;

import android.view.View;

import com.huawei.hilink.feedback.ui.FeedbackEditActivity;

/**
 * The add-picture button: the file chooser opens once the storage permissions are granted.
 */
public final class FeedbackAddPicClickListener implements View.OnClickListener {
    private final FeedbackEditActivity activity;

    public FeedbackAddPicClickListener(FeedbackEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FeedbackEditActivity.checkStoragePermission(this.activity);
    }
}
