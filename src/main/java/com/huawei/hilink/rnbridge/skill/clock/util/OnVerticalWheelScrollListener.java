package com.huawei.hilink.rnbridge.skill.clock.util;

import com.huawei.hilink.rnbridge.skill.clock.ui.widget.VerticalWheelView;

/**
 * 滚轮滚动状态监听
 *
 */

public interface OnVerticalWheelScrollListener {
    /**
     * 滚动开始时
     *
     * @param wheel 滚轮对象
     */
    void onScrollingStarted(VerticalWheelView wheel);

    /**
     * 滚动结束时
     *
     * @param wheel 滚轮对象
     */
    void onScrollingFinished(VerticalWheelView wheel);
}
