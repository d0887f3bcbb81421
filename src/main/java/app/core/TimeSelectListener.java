package app.core;

import com.huawei.hilink.rnbridge.skill.clock.TimePickDialog;
import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.TimeHourMinFragment;

public final class TimeSelectListener implements TimeHourMinFragment.OnTimeSelectListener {
    private final TimePickDialog dialog;

    public TimeSelectListener(TimePickDialog timePickDialog) {
        this.dialog = timePickDialog;
    }

    /**
     * Passes both selected values unchanged, in the same order, to TimePickDialog.onTimePicked.
     */
    @Override
    public void onSelectTime(int i, int i2) {
        TimePickDialog.onTimePicked(this.dialog, i, i2);
    }
}
