/*
 * Bridges TimeHourMinCallback to the clock fragment: each value change is forwarded, together with
 * the stored fragment and wheel adapter, to the fragment's static onMinuteChanged handler.
 */
package app.core;

import com.huawei.hilink.rnbridge.skill.clock.ui.adapter.NumericWheelAdapter;
import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.TimeHourMinFragment;

public final class TimeHourMinListener implements TimeHourMinCallback {
    private final TimeHourMinFragment fragment;

    private final NumericWheelAdapter callback;

    public TimeHourMinListener(TimeHourMinFragment timeHourMinFragment,
           NumericWheelAdapter callback) {
        fragment = timeHourMinFragment;
        this.callback = callback;
    }

    @Override
    public final void onValueChanged(int position) {
        // The incoming value is passed on as a position.
        TimeHourMinFragment.onMinuteChanged(fragment, callback, position);
    }
}
