package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.rnbridge.skill.clock.TimeClockActivity;

/**
 * Negative button of the unsaved-changes prompt: leaves the alarm screen without saving.
 */
public final class CancelNegativeListener implements DialogInterface.OnClickListener {
    private final TimeClockActivity activity;

    public CancelNegativeListener(TimeClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        TimeClockActivity.onExitConfirmed(activity, dialogInterface);
    }
}
