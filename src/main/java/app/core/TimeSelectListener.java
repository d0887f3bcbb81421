/*
 * Links a fragment's time selection to TimePickDialog by keeping the dialog, so that each
 * selection updates its stop time through the static setStopTime.
 */
package app.core;

import com.huawei.hilink.rnbridge.skill.clock.TimePickDialog;
import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.TimeHourMinFragment;

public final class TimeSelectListener implements TimeHourMinFragment.TimeSelectListener {
    private final TimePickDialog dialog;

    public TimeSelectListener(TimePickDialog timePickDialog) {
        this.dialog = timePickDialog;
    }

    /**
     * Passes both selected values unchanged, in the same order, to TimePickDialog.setStopTime.
     */
    @Override
    public void onTimeSelected(int hour, int minute) {
        TimePickDialog.setStopTime(this.dialog, hour, minute);
    }
}
