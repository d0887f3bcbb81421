package com.huawei.hilink.feedback.ui.filechoose.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Thumbnail view of the feedback page: it is drawn darker while pressed, so a tap on a picture is
 * seen.
 */
public class FilterImageView extends ImageView {
    private static final int PRESSED_FILTER = Color.argb(0x66, 0, 0, 0);

    public FilterImageView(Context context) {
        super(context);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            setColorFilter(PRESSED_FILTER, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
