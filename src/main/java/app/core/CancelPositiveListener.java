package app.core;

import android.content.DialogInterface;

import com.huawei.hilink.rnbridge.skill.clock.TimeClockActivity;

/**
 * Positive button of the unsaved-changes prompt: saves the alarm.
 */
public final class CancelPositiveListener implements DialogInterface.OnClickListener {
    private final TimeClockActivity activity;

    public CancelPositiveListener(TimeClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        TimeClockActivity.onSaveConfirmed(activity, dialogInterface);
    }
}
