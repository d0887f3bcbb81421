/*
 * Passes the year, month and day chosen in a DateDialogFragment unchanged to TimeClockActivity's
 * static setDate, together with the activity supplied at construction.
 */
package app.core;

import com.huawei.hilink.rnbridge.skill.clock.TimeClockActivity;
import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.DateDialogFragment;

/**
 * Forwards the date picked in the dialog to the activity.
 */
public final class TimeClockDateListener implements DateDialogFragment.DateSelectListener {
    private final TimeClockActivity activity;
    
    public TimeClockDateListener(TimeClockActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onDateSelected(int year, int month, int day) {
        TimeClockActivity.setDate(activity, year, month, day);
    }
}
