/*
 * Forwards each value change from a date dialog wheel to the static
 * DateDialogFragment.onYearChanged, together with the fragment and wheel it was built with.
 */
package app.core;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.DateDialogFragment;
import com.huawei.hilink.rnbridge.skill.clock.ui.widget.VerticalWheelView;

public final class DateWheelListener implements TimeHourMinCallback {

    private final DateDialogFragment fragment;

    private final VerticalWheelView wheelView;

    public DateWheelListener(DateDialogFragment fragment, VerticalWheelView wheelView) {
        this.fragment = fragment;
        this.wheelView = wheelView;
    }

    @Override
    public final void onValueChanged(int newVal) {
        // The wheel reported here is always the one passed to the constructor.
        DateDialogFragment.onYearChanged(fragment, wheelView, newVal);
    }
}
