package app.core;

import com.huawei.hilink.rnbridge.skill.clock.TimeClockActivity;
import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.TimeHourMinFragment;

/**
 * Keeps the alarm time of the activity in step with the hour and minute wheels.
 */
public final class TimeFragmentListener implements TimeHourMinFragment.TimeSelectListener {
    private final TimeClockActivity activity;

    public TimeFragmentListener(TimeClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTimeSelected(int hour, int minute) {
        TimeClockActivity.setTime(activity, hour, minute);
    }
}
