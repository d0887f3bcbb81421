package com.huawei.storedisplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The thin audition progress bar on an album card of the store display.
 */
public class SlimSeekBar extends SeekBar {
    public SlimSeekBar(Context context) {
        super(context);
    }

    public SlimSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlimSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
