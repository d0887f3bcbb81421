/*
 * Forwards wheel value changes to DateDialogFragment's static onMonthChanged handler. It passes
 * the fragment and the VerticalWheelView fixed at construction, so the handler knows which dialog
 * and which wheel produced the value.
 */
package app.core;

import com.huawei.hilink.rnbridge.skill.clock.ui.fragment.DateDialogFragment;
import com.huawei.hilink.rnbridge.skill.clock.ui.widget.VerticalWheelView;

/**
 * 日期选择器
 *
 */
public final class DateDialogCallback implements TimeHourMinCallback {
    private final DateDialogFragment fragment;
    private final VerticalWheelView wheelView;

    /**
     * 构造函数
     *
     * @param fragment  fragment
     * @param wheelView wheelView
     */
    public DateDialogCallback(DateDialogFragment fragment, VerticalWheelView wheelView) {
        this.fragment = fragment;
        this.wheelView = wheelView;
    }

    /**
     * 传输选择中的时间
     *
     * @param newVal newValue
     */
    @Override
    public final void onValueChanged(int newVal) {
        // The same fragment and wheel pair is sent on every change; only newVal varies.
        DateDialogFragment.onMonthChanged(this.fragment, this.wheelView, newVal);
    }
}
