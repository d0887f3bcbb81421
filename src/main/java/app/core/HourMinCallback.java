/*
 * Forwards wheel value changes: each onValueChanged passes the stored fragment, the wheel adapter
 * and the new position to TimeHourMinFragment.onHourChanged.
 */
package app.core;

import com.huawei.hilink.rnbridge.skill.clock.ui.adapter.NumericWheelAdapter;
import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.TimeHourMinFragment;

public final class HourMinCallback implements TimeHourMinCallback {
    private final TimeHourMinFragment fragment;
    private final NumericWheelAdapter model;

    public HourMinCallback(TimeHourMinFragment timeHourMinFragment, NumericWheelAdapter hourMinModel) {
        this.fragment = timeHourMinFragment;
        this.model = hourMinModel;
    }

    @Override
    public final void onValueChanged(int position) {
        TimeHourMinFragment.onHourChanged(this.fragment, this.model, position);
    }
}
