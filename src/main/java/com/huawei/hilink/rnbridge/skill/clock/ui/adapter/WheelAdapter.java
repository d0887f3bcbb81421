package com.huawei.hilink.rnbridge.skill.clock.ui.adapter;

/**
 * 数据类型对外头文件
 *
 */

public interface WheelAdapter {

    /**
     * 获取某一项数据对应的文本
     *
     * @param index WheelView项的索引
     * @return String
     */
    String getItem(int index);

    /**
     * 获取WheelView项的数量
     *
     * @return int
     */
    int getItemsCount();
}
