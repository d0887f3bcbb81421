/*
 * Shows a year, month and day picker in the base bottom dialog and reports the chosen date to a
 * DateSelectListener. newInstance stores a starting date only when all three parts are positive;
 * otherwise createContentView falls back to today's date. Static handlers, called with the
 * fragment as a parameter, turn wheel positions into selectedYear, selectedMonth and selectedDay.
 * Year or month changes run updateDayRange so the day column matches the month's length.
 * confirmAndDismiss hands the selected values to dateListener and closes the dialog.
 */
package com.huawei.hilink.rnbridge.skill.clock.ui.fragment;

import android.view.View;

import java.util.Calendar;

import com.huawei.hilink.rnbridge.R;
import com.huawei.hilink.rnbridge.skill.clock.ui.widget.VerticalWheelView;

import app.core.DateDialogCallback;
import app.core.DateDialogCancelListener;
import app.core.DateDialogConfirmListener;
import app.core.DatePickListenerImpl;
import app.core.DateWheelListener;
import com.huawei.hilink.rnbridge.skill.clock.ui.adapter.NumericWheelAdapter;

/**
 * 日期选择弹框
 */
public class DateDialogFragment extends BaseDialogFragment {
    /**
     * The selected fields are what confirming reports, while the initial fields only seed the
     * wheels.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int initialYear;
    private int initialMonth;
    private int initialDay;

    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;

    /**
     * May stay null, in which case confirming just closes the dialog.
     */
    public DateSelectListener dateListener;

    public static DateDialogFragment newInstance(int initialYear, int initialMonth, int initialDay) {
        DateDialogFragment dateDialogFragment = new DateDialogFragment();
        // All three parts must be positive or none is kept: (2024, 0, 15) leaves every field at 0,
        // so today's date is used later.
        if (initialYear > 0 && initialMonth > 0 && initialDay > 0) {
            dateDialogFragment.initialYear = initialYear;
            dateDialogFragment.initialMonth = initialMonth;
            dateDialogFragment.initialDay = initialDay;
            dateDialogFragment.selectedYear = initialYear;
            dateDialogFragment.selectedMonth = initialMonth;
            dateDialogFragment.selectedDay = initialDay;
        }
        return dateDialogFragment;
    }

    /**
     * 在该方法中对contentView的内容设置
     *
     * @return 弹框内容view
     */
    @Override
    protected final View createContentView() {
        View contentView = View.inflate(activity, R.layout.mine_date_dialog_content, null);

        final VerticalWheelView yearWheel = contentView.findViewById(R.id.mine_date_year_wheel);
        final VerticalWheelView monthWheel = contentView.findViewById(R.id.mine_date_month_wheel);
        final VerticalWheelView dayWheel = contentView.findViewById(R.id.mine_date_day_wheel);
        // 循环滚动
        yearWheel.setCircularScroll(false);
        monthWheel.setCircularScroll(true);
        dayWheel.setCircularScroll(true);

        // Calendar.MONTH counts from 0, so one is added to get 1..12.
        if (initialYear <= 0) {
            Calendar today = Calendar.getInstance();
            initialYear = today.get(Calendar.YEAR);
            initialMonth = today.get(Calendar.MONTH) + 1;
            initialDay = today.get(Calendar.DAY_OF_MONTH);
            selectedYear = initialYear;
            selectedMonth = initialMonth;
            selectedDay = initialDay;
        }
        // 年月日适配器
        yearAdapter = new NumericWheelAdapter(1900, initialYear + 100, "%04d");
        monthAdapter = new NumericWheelAdapter(1, 12, "%02d");
        // The day adapter first ends at initialDay; updateDayRange below replaces that bound with
        // the real month length, so for 5 March the range grows from 1..5 to 1..31.
        dayAdapter = new NumericWheelAdapter(1, initialDay, "%02d");
        yearWheel.setWheelAdapter(yearAdapter);
        monthWheel.setWheelAdapter(monthAdapter);
        dayWheel.setWheelAdapter(dayAdapter);
        yearWheel.setNormalItemsTextSize(15);
        yearWheel.setSelectedItemTextSize(18);
        monthWheel.setNormalItemsTextSize(15);
        monthWheel.setSelectedItemTextSize(18);
        dayWheel.setNormalItemsTextSize(15);
        dayWheel.setSelectedItemTextSize(18);
        int maxYear = initialYear + 100;
        // Year index is the offset from 1900, so 2024 gives 124, and earlier years give 0.
        yearWheel.setCurrentItem(initialYear < 1900 ? 0
                : initialYear > maxYear ? maxYear - 1900
                : initialYear - 1900);
        // Months 1..12 map to indices 0..11, with out-of-range values clamped to January or
        // December.
        monthWheel.setCurrentItem(initialMonth <= 0 ? 0
                : initialMonth > 12 ? 11 : initialMonth - 1);
        dayWheel.setCurrentItem(initialDay > 0 ? initialDay - 1 : 0);
        // At this point the selected fields equal the initial ones, so this sizes the day column
        // for the starting month and selects the starting day.
        updateDayRange(dayWheel);

        // 监听
        yearWheel.setVerticalWheelChangedListeners(
                new DateWheelListener(this, dayWheel));
        // Like the year listener above, the month listener also gets the day wheel, since changing
        // either can change the number of days.
        monthWheel.setVerticalWheelChangedListeners(
                new DateDialogCallback(this, dayWheel));
        dayWheel.setVerticalWheelChangedListeners(new DatePickListenerImpl(this));

        return contentView;
    }

    /**
     * 在该方法中对事件的绑定
     */
    @Override
    protected final void bindActions() {
        cancelButton.setOnClickListener(new DateDialogCancelListener(DateDialogFragment.this));
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new DateDialogConfirmListener(DateDialogFragment.this));
    }

    /**
     * February has 29 days when the year is divisible by 4 but not by 100, or by 400, so 2000 has
     * 29 days and 1900 has 28; April, June, September and November have 30, and all other months
     * have 31.
     */
    private void updateDayRange(VerticalWheelView view) {
        // 根据年月计算当月最大天数
        int maxDay;
        if (selectedMonth == 2) {
            if ((selectedYear % 4 == 0 && selectedYear % 100 != 0) || (selectedYear % 400 == 0)) {
                maxDay = 29;
            } else {
                maxDay = 28;
            }
        } else if (selectedMonth == 4 || selectedMonth == 6 || selectedMonth == 9 || selectedMonth == 11) {
            maxDay = 30;
        } else {
            maxDay = 31;
        }

        // 更新日期range
        dayAdapter.maxValue = maxDay;
        // 设置视图中的当前选中项
        int currentDay = selectedDay <= 0 ? 0 : selectedDay > maxDay ? maxDay - 1 : selectedDay - 1;
        // A selected day past the new month's end selects the last day, so day 31 moving to April
        // gives index 29 (day 30), and a day of 0 or less gives index 0.
        view.setCurrentItem(currentDay);
        // The layout fields and the scroll offset are cleared before invalidate so the wheel is
        // redrawn for the new day count.
        view.normalItemsLayout = null;
        view.selectedItemsLayout = null;
        view.scrollOffset = 0;
        view.invalidate();
    }

    /**
     * 关闭弹框
     */
    public static void dismissDialog(DateDialogFragment fragment) {
        fragment.dismiss();
    }

    /**
     * 确认回调
     */
    public static void confirmAndDismiss(DateDialogFragment fragment) {
        if (fragment.dateListener != null) {
            fragment.dateListener.onDateSelected(
                    fragment.selectedYear, fragment.selectedMonth, fragment.selectedDay);
        }
        fragment.dismiss();
    }

    /**
     * 滚动改变
     *
     * @param wheel      WheelView对象
     * @param currentPos 当前滚动的位置索引
     */
    public static void onYearChanged(DateDialogFragment fragment,
                                     VerticalWheelView wheel,
                                     int currentPos) {
        // 业务数据由hourminmodel维护
        int realValue;
        // Position plus the adapter minimum gives the year, so position 124 is 2024; a position
        // outside 1900..initialYear+100 gives Integer.MIN_VALUE.
        int range = fragment.yearAdapter.maxValue - fragment.yearAdapter.minValue + 1;
        if (currentPos >= 0 && currentPos < range) {
            realValue = fragment.yearAdapter.minValue + currentPos;
        } else {
            realValue = Integer.MIN_VALUE;
        }

        fragment.selectedYear = realValue;
        fragment.updateDayRange(wheel);
    }

    public static void onMonthChanged(DateDialogFragment fragment,
                                      VerticalWheelView wheel,
                                      int currentPos) {
        // 业务数据由hourminmodel维护
        int realValue;
        // Position 0 of the 1..12 adapter is January; any other out-of-range position gives
        // Integer.MIN_VALUE before the day column is re-ranged.
        int range = fragment.monthAdapter.maxValue - fragment.monthAdapter.minValue + 1;
        if (currentPos >= 0 && currentPos < range) {
            realValue = fragment.monthAdapter.minValue + currentPos;
        } else {
            realValue = Integer.MIN_VALUE;
        }

        fragment.selectedMonth = realValue;
        fragment.updateDayRange(wheel);
    }

    public static void onDayChanged(DateDialogFragment fragment, int currentPos) {
        // 业务数据由hourminmodel维护
        int realValue;
        // The valid range follows maxValue as last set by updateDayRange, so in a 30-day month
        // position 29 is day 30 and position 30 is out of range.
        int range = fragment.dayAdapter.maxValue - fragment.dayAdapter.minValue + 1;
        if (currentPos >= 0 && currentPos < range) {
            realValue = fragment.dayAdapter.minValue + currentPos;
        } else {
            realValue = Integer.MIN_VALUE;
        }
        fragment.selectedDay = realValue;
    }

    /**
     * 日期选择回调接口
     */
    public interface DateSelectListener {
        /**
         * 日期确定
         *
         * @param year  选择的年
         * @param month 选择的月
         * @param day   选择的日
         */
        void onDateSelected(int year, int month, int day);
    }
}
