package com.huawei.hilink.rnbridge.skill.clock.util;

import com.huawei.hilink.rnbridge.skill.clock.ui.widget.VerticalWheelView;

/**
 * 滚轮滚动变化监听
 *
 */

public interface OnVerticalWheelChangedListener {
    /**
     * 滚轮变化
     *
     * @param wheel    滚轮对象
     * @param oldValue 滚轮旧索引
     * @param newValue 滚轮新索引
     */
    void onChanged(VerticalWheelView wheel, int oldValue, int newValue);
}
