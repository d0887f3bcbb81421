package com.huawei.hilink.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.core.Logger2;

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
        // super.onTouchEvent still runs so the view scrolls, but its result is dropped. Returning
        // false means this view never reports consuming a touch. An IllegalArgumentException from
        // the parent is logged and swallowed.
        try {
            super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger2.errorLog("BaseScrollView", "onTouchEvent error");
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The parent's intercept decision is dropped and false is always returned, so this view
        // never takes touches away from its children.
        try {
            super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger2.errorLog("BaseScrollView", "onInterceptTouchEvent");
        }
        return false;
    }
}
