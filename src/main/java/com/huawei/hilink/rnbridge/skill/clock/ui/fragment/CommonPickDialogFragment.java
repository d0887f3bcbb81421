/*
 * Shows a bottom dialog with up to three wheel columns and sends the chosen values to the
 * JavaScript side. pickType selects the mode: "0" gives hour and minute wheels, "1" gives year,
 * month and day wheels, and any other value gives generic text columns from firstItems,
 * secondItems and thirdItems, with pickMode deciding how many of them show. createContentView
 * reads the public fields once, so callers fill them before the view is created. The static
 * handlers take the fragment as a parameter and store each column's selection as a string in
 * firstItem, secondItem and thirdItem; pushDataAndDismiss sends those strings as one JSON object
 * and closes the dialog.
 */
package com.huawei.hilink.rnbridge.skill.clock.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hilink.rnbridge.R;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.hilink.rnbridge.skill.clock.ui.widget.VerticalWheelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.CommonPickCallback;
import app.core.CommonPickConfirmListener;
import app.core.CommonPickCancelListener;
import app.core.CommonPickFirstListener;
import app.core.CommonPickSecondListener;
import app.core.CommonPickYearListener;
import app.core.CommonPickMonthListener;
import app.core.CommonPickDayListener;
import app.core.DialogValueListenerOne;
import app.core.DialogValueListenerTwo;
import com.huawei.hilink.rnbridge.skill.clock.ui.adapter.NumericWheelAdapter;
import com.huawei.hilink.rnbridge.skill.clock.ui.adapter.CommonWheelAdapter;
import app.core.AppLogger;
import app.core.StringUtil;

public class CommonPickDialogFragment extends BaseDialogFragment {
    /**
     * Used only in the generic mode: 1 shows just the first column, 2 (the default) shows the
     * first two, and any other value shows all three.
     */
    public int pickMode = 2;

    // 0: time 时分预览  1：date 日期预览  自定义：common 公共预览
    public String pickType;
    private LinearLayout secondWheelLayout;
    private LinearLayout thirdWheelLayout;
    private VerticalWheelView firstWheel;
    private VerticalWheelView secondWheel;
    private VerticalWheelView thirdWheel;
    // 公共预览各列数据
    public List<String> firstItems = new ArrayList<>(128);
    public List<String> secondItems = new ArrayList<>(128);
    public List<String> thirdItems = new ArrayList<>(128);

    // 公共预览各列初始选中索引
    public int firstIndex;
    public int secondIndex;
    public int thirdIndex;

    // 公用选中数据存放
    public String firstItem;
    /**
     * Together with firstItem and thirdItem, holds the last selection of each column as text;
     * these stay null until a handler writes them, and in date mode updateDayRange parses them
     * back to integers.
     */
    public String secondItem;
    public String thirdItem;

    public String defaultTitle;

    private CommonWheelAdapter firstAdapter;
    private CommonWheelAdapter secondAdapter;
    private CommonWheelAdapter thirdAdapter;

    public static final String TAG = CommonPickDialogFragment.class.getSimpleName();
    /**
     * Event name under which pushDataAndDismiss hands the selection JSON to ModuleCallJs.
     */
    private static final String PICK_DIALOG_JSON_DATA = "pick_dialog_json_data";

    /**
     * 时分对象
     */
    public int initialHour = -1;
    /**
     * In hour and minute mode these are passed straight to setCurrentItem as indices; because both
     * adapters start at 0, the index equals the value, so 9 selects "09".
     */
    public int initialMinute = -1;

    /**
     * 年月日对象
     */
    public int initialYear;
    public int initialMonth;
    /**
     * In date mode maxDay is both the upper bound of the day adapter and the day the wheel first
     * moves to, before updateDayRange adjusts both.
     */
    public int maxDay;

    private NumericWheelAdapter primaryAdapter;
    private NumericWheelAdapter secondaryAdapter;
    private NumericWheelAdapter dayAdapter;

    /**
     * 根据传入的key解析jsonObject
     *
     * @param jsonObject jsonObject
     * @param key        字段
     * @return String
     */
    public static String getJsonString(JSONObject jsonObject, String key) {
        // A missing key skips getString and returns the empty string; a value that getString
        // cannot read is logged and also gives the empty string.
        if (jsonObject.has(key)) {
            try {
                return jsonObject.getString(key);
            } catch (org.json.JSONException e) {
                AppLogger.errorLog(TAG, "data parse fail");
            }
        }
        return "";
    }

    /**
     * 在该方法中对contentView的内容设置
     *
     * @return 弹框内容view
     */
    @Override
    protected final View createContentView() {
        View contentView = View.inflate(activity, R.layout.common_picker_dialog_content, null);
        secondWheelLayout = contentView.findViewById(R.id.second_wheel);
        thirdWheelLayout = contentView.findViewById(R.id.third_wheel);

        firstWheel = contentView.findViewById(R.id.mine_date_year_wheel);
        secondWheel = contentView.findViewById(R.id.mine_date_month_wheel);
        thirdWheel = contentView.findViewById(R.id.mine_date_day_wheel);

        firstWheel.setNormalItemsTextSize(15);
        firstWheel.setSelectedItemTextSize(18);
        secondWheel.setNormalItemsTextSize(15);
        secondWheel.setSelectedItemTextSize(18);
        thirdWheel.setNormalItemsTextSize(15);
        thirdWheel.setSelectedItemTextSize(18);
        if (!StringUtil.isEmpty(defaultTitle)) {
            this.title = defaultTitle;
        }

        // 时分预览
        if ("0".equals(pickType)) {
            // Hour and minute mode hides the third column, and both wheels wrap around.
            thirdWheelLayout.setVisibility(View.GONE);
            primaryAdapter = new NumericWheelAdapter(0, 23, "%02d");
            secondaryAdapter = new NumericWheelAdapter(0, 59, "%02d");
            firstWheel.setWheelAdapter(primaryAdapter);
            secondWheel.setWheelAdapter(secondaryAdapter);
            firstWheel.setCircularScroll(true);
            secondWheel.setCircularScroll(true);
            firstWheel.setCurrentItem(initialHour);
            secondWheel.setCurrentItem(initialMinute);
            // 监听
            firstWheel.setVerticalWheelChangedListeners(new DialogValueListenerTwo(this));
            secondWheel.setVerticalWheelChangedListeners(new CommonPickCallback(this));
        } else if ("1".equals(pickType)) {
            // 年月日预览（1900年起）
            primaryAdapter = new NumericWheelAdapter(1900, initialYear + 100, "%04d");
            secondaryAdapter = new NumericWheelAdapter(1, 12, "%02d");
            dayAdapter = new NumericWheelAdapter(1, maxDay, "%02d");
            firstWheel.setWheelAdapter(primaryAdapter);
            secondWheel.setWheelAdapter(secondaryAdapter);
            thirdWheel.setWheelAdapter(dayAdapter);
            firstWheel.setCircularScroll(false);
            secondWheel.setCircularScroll(true);
            thirdWheel.setCircularScroll(true);
            // The year column runs from 1900 to 100 years past initialYear, so 2024 gives
            // 1900..2124 with 225 entries; the year index is the offset from 1900, so 2024 maps to
            // 124 and years before 1900 fall back to index 0.
            int maxYear = initialYear + 100;
            firstWheel.setCurrentItem(initialYear < 1900 ? 0
                    : initialYear > maxYear ? maxYear - 1900
                    : initialYear - 1900);
            // Months 1..12 map to indices 0..11; values of 0 or less go to January, and values
            // over 12 go to December.
            secondWheel.setCurrentItem(initialMonth <= 0 ? 0
                    : initialMonth > 12 ? 11 : initialMonth - 1);
            thirdWheel.setCurrentItem(maxDay > 0 ? maxDay - 1 : 0);
            // updateDayRange reads firstItem, secondItem and thirdItem rather than the initial
            // fields. If those are still null, parsing fails, month stays 0, and the day column
            // gets 31 days with index 0 selected, replacing the selection made just above.
            updateDayRange(thirdWheel);

            // 监听
            firstWheel.setVerticalWheelChangedListeners(new CommonPickYearListener(this));
            secondWheel.setVerticalWheelChangedListeners(new CommonPickMonthListener(this));
            thirdWheel.setVerticalWheelChangedListeners(new CommonPickDayListener(this));
        } else {
            if (pickMode == 1) {
                secondWheelLayout.setVisibility(View.GONE);
                thirdWheelLayout.setVisibility(View.GONE);
            } else if (pickMode == 2) {
                thirdWheelLayout.setVisibility(View.GONE);
            } else {
                AppLogger.infoLog(TAG, new Object[]{"不做隐藏处理"});
            }
            // Generic mode wraps the caller's lists directly; firstIndex, secondIndex and
            // thirdIndex must be valid positions in them, and no column wraps around.
            firstAdapter = new CommonWheelAdapter(this.firstItems);
            secondAdapter = new CommonWheelAdapter(this.secondItems);
            thirdAdapter = new CommonWheelAdapter(this.thirdItems);
            firstWheel.setWheelAdapter(firstAdapter);
            secondWheel.setWheelAdapter(secondAdapter);
            thirdWheel.setWheelAdapter(thirdAdapter);
            firstWheel.setCircularScroll(false);
            secondWheel.setCircularScroll(false);
            thirdWheel.setCircularScroll(false);
            firstWheel.setCurrentItem(this.firstIndex);
            secondWheel.setCurrentItem(this.secondIndex);
            thirdWheel.setCurrentItem(this.thirdIndex);

            // 监听
            firstWheel.setVerticalWheelChangedListeners(new CommonPickFirstListener(this));
            secondWheel.setVerticalWheelChangedListeners(new CommonPickSecondListener(this));
            thirdWheel.setVerticalWheelChangedListeners(new DialogValueListenerOne(this));
        }
        return contentView;
    }

    /**
     * 在该方法中对事件的绑定
     */
    @Override
    protected final void bindActions() {
        // Both buttons get listeners built with this fragment; the ok button is forced visible
        // whatever the layout declares.
        cancelButton.setOnClickListener(new CommonPickCancelListener(this));
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new CommonPickConfirmListener(this));
    }

    /**
     * Recomputes the day column after a year or month change. It parses the three selection
     * strings, finds the month length, writes it to dayAdapter.maxValue and moves the wheel to the
     * same day or the last valid one. It works only in date mode, because dayAdapter is created
     * nowhere else.
     */
    private void updateDayRange(VerticalWheelView view) {
        int year = 0;
        int month = 0;
        int day = 0;
        try {
            year = Integer.parseInt(firstItem);
            month = Integer.parseInt(secondItem);
            day = Integer.parseInt(thirdItem);
        } catch (NumberFormatException e) {
            AppLogger.errorLog(TAG, "updateDayRange error");
        }
        // 根据年月计算当月最大天数
        int daysInMonth;
        // Gregorian leap rule: 2024 and 2000 give 29 days in February, while 1900 and 2023 give
        // 28.
        if (month == 2) {
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                daysInMonth = 29;
            } else {
                daysInMonth = 28;
            }
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            daysInMonth = 30;
        } else {
            daysInMonth = 31;
        }
        // 更新日期range
        if (daysInMonth >= 0 && daysInMonth <= 31) {
            dayAdapter.maxValue = daysInMonth;
        }
        // 设置视图中的当前选中项
        int currentDay = 0;
        // Keeps the chosen day when it fits and otherwise takes the last day: day 31 in a 30-day
        // month selects index 29, that is day 30, and a day of 0 or one that failed to parse
        // selects index 0.
        if (day > 0) {
            currentDay = day > daysInMonth ? daysInMonth - 1 : day - 1;
        }
        view.setCurrentItem(currentDay);
        // 重置项目视图的布局
        view.normalItemsLayout = null;
        view.selectedItemsLayout = null;
        // 重置滚动偏移量
        view.scrollOffset = 0;

        // 请求重绘视图
        view.invalidate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 关闭弹框
     */
    public static void dismissDialog(CommonPickDialogFragment fragment) {
        fragment.dismiss();
    }

    /**
     * 确认选择并关闭弹框
     */
    public static void pushDataAndDismiss(CommonPickDialogFragment fragment) {
        // 通过push传值，把所选的值通知rn，以方便后续业务处理
        try {
            // Only non-empty selections become keys. In date mode, positions 124, 1 and 4 give
            // {"firstItem":"2024","secondItem":"2","thirdItem":"5"}, because the handlers store
            // String.valueOf of the value without zero padding; a column whose handler never ran
            // is left out.
            JSONObject jsonObject = new JSONObject();
            if (!StringUtil.isEmpty(fragment.firstItem)) {
                jsonObject.put("firstItem", fragment.firstItem);
            }
            if (!StringUtil.isEmpty(fragment.secondItem)) {
                jsonObject.put("secondItem", fragment.secondItem);
            }
            if (!StringUtil.isEmpty(fragment.thirdItem)) {
                jsonObject.put("thirdItem", fragment.thirdItem);
            }
            // A JSONException from put is only logged, and the dialog is dismissed either way.
            ModuleCallJs.getInstance().push(PICK_DIALOG_JSON_DATA, jsonObject);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "pushDataToRn error");
        }
        fragment.dismiss();
    }

    /**
     * 第一列滚轮选中改变
     */
    public static void onFirstWheelSelected(CommonPickDialogFragment fragment, int currIndex) {
        // Generic mode only, since firstAdapter is null in the other modes; the same holds for the
        // second and third handlers below.
        fragment.firstItem = fragment.firstAdapter.getItem(currIndex);
    }

    /**
     * 第二列滚轮选中改变
     */
    public static void onSecondWheelSelected(CommonPickDialogFragment fragment, int currIndex) {
        fragment.secondItem = fragment.secondAdapter.getItem(currIndex);
    }

    /**
     * 第三列滚轮选中改变
     */
    public static void onThirdWheelSelected(CommonPickDialogFragment fragment, int currIndex) {
        fragment.thirdItem = fragment.thirdAdapter.getItem(currIndex);
    }

    /**
     * 年月日预览取值方式（year）
     *
     * @param fragment   弹框对象
     * @param currentPos 当前滚动的位置索引
     */
    public static void onYearChanged(CommonPickDialogFragment fragment, int currentPos) {
        // 业务数据由hourminmodel维护
        int realValue;
        // Maps a wheel position to a year by adding the adapter minimum: with 1900..2124 there are
        // 225 positions and position 124 gives 2024, while an out-of-range position yields
        // Integer.MIN_VALUE as text.
        int range = fragment.primaryAdapter.maxValue - fragment.primaryAdapter.minValue + 1;
        if (currentPos >= 0 && currentPos < range) {
            realValue = fragment.primaryAdapter.minValue + currentPos;
        } else {
            realValue = Integer.MIN_VALUE;
        }
        fragment.firstItem = String.valueOf(realValue);
        // February's length depends on the year, so the day column is re-ranged on every year
        // change.
        fragment.updateDayRange(fragment.thirdWheel);
    }

    /**
     * 年月日预览取值方式（month）
     *
     * @param fragment   弹框对象
     * @param currentPos 当前滚动的位置索引
     */
    public static void onMonthChanged(CommonPickDialogFragment fragment, int currentPos) {
        // 业务数据由hourminmodel维护
        int realValue;
        // Position 1 of the 1..12 adapter gives month 2, and the day column is then re-ranged for
        // the new month.
        int range = fragment.secondaryAdapter.maxValue - fragment.secondaryAdapter.minValue + 1;
        if (currentPos >= 0 && currentPos < range) {
            realValue = fragment.secondaryAdapter.minValue + currentPos;
        } else {
            realValue = Integer.MIN_VALUE;
        }
        fragment.secondItem = String.valueOf(realValue);
        fragment.updateDayRange(fragment.thirdWheel);
    }

    /**
     * 年月日预览取值方式（day）
     *
     * @param fragment   弹框对象
     * @param currentPos 当前滚动的位置索引
     */
    public static void onDayChanged(CommonPickDialogFragment fragment, int currentPos) {
        // 业务数据由hourminmodel维护
        int realValue;
        // Uses the day adapter's current maxValue as last set by updateDayRange, so in a 28-day
        // month position 27 gives day 28 and position 28 is out of range.
        int range = fragment.dayAdapter.maxValue - fragment.dayAdapter.minValue + 1;
        if (currentPos >= 0 && currentPos < range) {
            realValue = fragment.dayAdapter.minValue + currentPos;
        } else {
            realValue = Integer.MIN_VALUE;
        }
        fragment.thirdItem = String.valueOf(realValue);
    }

    /**
     * 时分预览，滚动改变
     *
     * @param index      当前滚动到的位置索引
     */
    public static void onPrimaryItemSelected(CommonPickDialogFragment fragment, int index) {
        // The time-mode handlers take the value from the adapter with no range check here and
        // store it as unpadded text.
        int selectedHour = fragment.primaryAdapter.getItemValue(index);
        fragment.firstItem = String.valueOf(selectedHour);
    }

    public static void onSecondaryItemSelected(CommonPickDialogFragment fragment, int index) {
        int selectedMinute = fragment.secondaryAdapter.getItemValue(index);
        fragment.secondItem = String.valueOf(selectedMinute);
    }
}
