/*
 * Wheel callback for the date dialog: every value change is forwarded, with the fragment given at
 * construction, to DateDialogFragment.onDayChanged.
 */
package app.core;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.DateDialogFragment;

/**
 * 日期dialog滚轮监听
 *
 */
public final class DatePickListenerImpl implements TimeHourMinCallback {
    private final DateDialogFragment fragment;

    public DatePickListenerImpl(DateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(int value) {
        DateDialogFragment.onDayChanged(fragment, value);
    }
}
