/*
 * Embeds an hour and minute wheel picker as a plain fragment and reports every change to a
 * TimeSelectListener. newInstance keeps the starting time both in fields and in the arguments
 * bundle, and onCreate reads it back from the bundle, so the starting time survives the framework
 * recreating the fragment. onCreateView builds two wrapping wheels of 00..23 and 00..59. The
 * static handlers turn positions into selectedHour and selectedMinute and send both current values
 * to the listener after each change.
 */
package com.huawei.hilink.rnbridge.skill.clock.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hilink.rnbridge.R;
import com.huawei.hilink.rnbridge.skill.clock.ui.widget.VerticalWheelView;

import app.core.HourMinCallback;
import com.huawei.hilink.rnbridge.skill.clock.ui.adapter.NumericWheelAdapter;
import app.core.TimeHourMinListener;

public class TimeHourMinFragment extends Fragment {
    /**
     * A value of -1 marks a time that was never given.
     */
    private int initialHour = -1;
    private int initialMinute = -1;
    private int selectedHour = -1;
    private int selectedMinute = -1;

    private static final String ARG_HOUR = "initial_hour";
    private static final String ARG_MINUTE = "initial_minute";

    public TimeSelectListener listener;

    public static TimeHourMinFragment newInstance(int hour, int minute) {
        TimeHourMinFragment hourMinFragment = new TimeHourMinFragment();
        hourMinFragment.initialHour = hour;
        hourMinFragment.selectedHour = hour;

        hourMinFragment.initialMinute = minute;
        hourMinFragment.selectedMinute = minute;

        // A fragment that the framework recreates loses these fields, but its arguments bundle is
        // restored, and onCreate relies on that.
        Bundle args = new Bundle();
        args.putInt(ARG_HOUR, hour);
        args.putInt(ARG_MINUTE, minute);
        hourMinFragment.setArguments(args);

        return hourMinFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to the current field value when a key is absent.
            initialHour = args.getInt(ARG_HOUR, initialHour);
            selectedHour = initialHour;
            initialMinute = args.getInt(ARG_MINUTE, initialMinute);
            selectedMinute = initialMinute;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.device_hour_min_time_dialog_content,
                container, false);

        // init wheel
        final VerticalWheelView hourWheel = rootView.findViewById(R.id.device_hour_min_dialog_hour_wheel);
        final VerticalWheelView minuteWheel = rootView.findViewById(R.id.device_hour_min_dialog_minute_wheel);

        // 循环滚动
        hourWheel.setCircularScroll(true);
        minuteWheel.setCircularScroll(true);

        // 时分适配器
        final NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0, 23, "%02d");
        final NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(0, 59, "%02d");

        hourWheel.setWheelAdapter(hourAdapter);
        minuteWheel.setWheelAdapter(minuteAdapter);
        hourWheel.setNormalItemsTextSize(15);
        hourWheel.setSelectedItemTextSize(18);
        minuteWheel.setNormalItemsTextSize(15);
        minuteWheel.setSelectedItemTextSize(18);
        // Both adapters start at 0, so the raw initial hour and minute serve directly as wheel
        // indices.
        hourWheel.setCurrentItem(initialHour);
        minuteWheel.setCurrentItem(initialMinute);

        // 监听
        hourWheel.setVerticalWheelChangedListeners(new HourMinCallback(this, hourAdapter));
        // Each listener gets its own adapter so the matching static handler can turn positions
        // into values.
        minuteWheel.setVerticalWheelChangedListeners(new TimeHourMinListener(this, minuteAdapter));
        return rootView;
    }

    /**
     * Position plus the adapter minimum gives the hour, so position 13 is 13, and positions
     * outside 0..23 give Integer.MIN_VALUE; the listener then receives the new hour with the last
     * known minute.
     */
    public static void onHourChanged(TimeHourMinFragment fragment, NumericWheelAdapter hourAdapter, int currentPos) {
        // 业务数据由hourminmodel维护
        int realValue;
        int range = hourAdapter.maxValue - hourAdapter.minValue + 1;
        if (currentPos >= 0 && currentPos < range) {
            realValue = hourAdapter.minValue + currentPos;
        } else {
            realValue = Integer.MIN_VALUE;
        }
        fragment.selectedHour = realValue;
        if (fragment.listener != null) {
            fragment.listener.onTimeSelected(fragment.selectedHour, fragment.selectedMinute);
        }
    }

    /**
     * Mirrors onHourChanged for 0..59, passing the last known hour with the new minute.
     */
    public static void onMinuteChanged(TimeHourMinFragment fragment, NumericWheelAdapter minuteAdapter, int currentPos) {
        // 业务数据由hourminmodel维护
        int realValue;
        int range = minuteAdapter.maxValue - minuteAdapter.minValue + 1;
        if (currentPos >= 0 && currentPos < range) {
            realValue = minuteAdapter.minValue + currentPos;
        } else {
            realValue = Integer.MIN_VALUE;
        }
        fragment.selectedMinute = realValue;
        if (fragment.listener != null) {
            fragment.listener.onTimeSelected(fragment.selectedHour, fragment.selectedMinute);
        }
    }

    /**
     * 时间选择监听器
     */
    public interface TimeSelectListener {
        /**
         * 时间改变
         *
         * @param selectedHour   当前选择小时
         * @param selectedMinute 当前选择分钟
         */
        void onTimeSelected(int selectedHour, int selectedMinute);
    }
}
