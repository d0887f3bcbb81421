package com.huawei.hilink.rnbridge.skill.clock.ui.adapter;

import java.util.Locale;

/**
 * 数字类型的数据用
 *
 */

public class NumericWheelAdapter implements WheelAdapter {

    /**
     * 滚动间隔
     */
    private static final int ROLLING_INTERVAL = 1;

    /**
     * 日的最大值
     */
    private static final int DAY_OF_MONTH_MAX_VALUE = 31;

    /**
     * 滑轮项数据量
     */
    private static final int DEFAULT_ITEM_COUNT = 1;

    /**
     * 默认滑轮初始值
     */
    private static final int DEFAULT_INIT = -1;

    /**
     * 滑轮的最大值
     */
    public int maxValue;

    /**
     * 滑轮的最小值
     */
    public int minValue;

    /**
     * 格式化文本的格式化字符串
     */
    private String mFormat;

    /**
     * 构造函数
     *
     * @param minValue 滚轮最小值
     * @param maxValue 滚轮最大值
     * @param format   格式化字符串
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.mFormat = format;
    }

    /**
     * 获取 滚轮项的内容
     *
     * @param index 滚轮项索引
     * @return String
     */
    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return "";
        }

        // Index 0 maps to the minimum; with minimum 1, index 4 gives 5.
        int value = minValue + (index * ROLLING_INTERVAL);

        if (mFormat != null) {
            // Locale.ROOT keeps the formatted digits independent of the device locale.
            return String.format(Locale.ROOT, mFormat, value);
        } else {
            return Integer.toString(value);
        }
    }

    /**
     * 获取index值下标
     *
     * @param value 传入index值
     * @return int
     */
    public int index(int value) {
        // This is the inverse of getItem: value 5 with minimum 1 gives index 4, and a value
        // outside the range gives -1.
        return value >= minValue && value <= maxValue ? value - minValue : DEFAULT_INIT;
    }

    /**
     * 得到 滚轮项 的值(数据源)
     *
     * @param item 滚轮项索引
     * @return int
     */
    public int getItemValue(int item) {
        if ((item >= 0) && (item < getItemsCount())) {
            return minValue + (item * ROLLING_INTERVAL);
        } else {
            // Integer.MIN_VALUE marks an index outside the range.
            return Integer.MIN_VALUE;
        }
    }

    /**
     * 获取 滚轮项的数量
     *
     * @return int
     */
    @Override
    public int getItemsCount() {
        // The range is inclusive: minimum 1 and maximum 31 give 31 items. If the maximum is below
        // the minimum, the count is zero or negative and every item is empty.
        return maxValue - minValue + ROLLING_INTERVAL;
    }

    /**
     * 设置用户可选值最大值
     *
     * @param max 最大值
     */
    public void setMaximumValue(int max) {
        // Only 0 to 31 is accepted; any other value leaves the previous maximum in place.
        if ((max >= 0) && (max <= DAY_OF_MONTH_MAX_VALUE)) {
            maxValue = max;
        }
    }
}
