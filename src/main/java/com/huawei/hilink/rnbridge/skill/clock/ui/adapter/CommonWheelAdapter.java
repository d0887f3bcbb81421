/*
 * Supplies a wheel with text items taken from a list of strings, giving the text at an index and
 * the item count.
 */
package com.huawei.hilink.rnbridge.skill.clock.ui.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用类型的数据用
 *
 */

public class CommonWheelAdapter implements WheelAdapter {

    /**
     * 默认项数据量
     */
    private static final int LIST_SIZE = 32;

    /**
     * 滚轮项的数据
     */
    private List<String> mItemList = new ArrayList<>(LIST_SIZE);

    public CommonWheelAdapter() {

    }

    /**
     * 构造函数
     *
     * @param items 滚轮项数据
     */
    public CommonWheelAdapter(List<String> items) {
        if (items == null) {
            // A null list keeps the empty default list, so the wheel reports zero items.
            return;
        }
        // The caller's list is kept by reference, so later changes to it show on the wheel.
        this.mItemList = items;
    }

    /**
     * 获取 WheelView的某一项数据对应的文本
     *
     * @param index WheelView项的索引
     * @return String
     */
    @Override
    public String getItem(int index) {
        // An out-of-range index, e.g. 3 on a three-item list, gives an empty string instead of
        // throwing.
        if (mItemList.isEmpty() || index >= mItemList.size() || index < 0) {
            return "";
        }

        return mItemList.get(index);
    }

    /**
     * 获取 WheelView的项的数量
     *
     * @return int
     */
    @Override
    public int getItemsCount() {
        return mItemList.size();
    }
}
