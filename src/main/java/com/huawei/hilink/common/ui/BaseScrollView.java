package com.huawei.hilink.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.core.AppLogger;

/**
 * 自定义滚动组件
 */
public class BaseScrollView extends ScrollView {
    public BaseScrollView(Context context) {
        super(context);
    }

    public BaseScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The result of super.onTouchEvent is returned so the view keeps receiving the gesture. An
        // IllegalArgumentException from the parent is logged and swallowed, and false is returned.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AppLogger.errorLog("BaseScrollView", "onTouchEvent error");
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The parent's intercept decision is returned, so this view can take over a drag from its
        // children. If the parent throws, false is returned.
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            AppLogger.errorLog("BaseScrollView", "onInterceptTouchEvent");
        }
        return false;
    }
}
