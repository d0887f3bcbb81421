package com.huawei.storedisplay.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The thin audition progress bar on an album card of the store display. Its progress is in
 * seconds; the start label beside it shows the elapsed time (mm:ss). The thumb shows only while
 * the bar is being used.
 */
public class SlimSeekBar extends SeekBar {
    private static final int SECONDS_OF_MINUTE = 60;

    private TextView mStartTime;

    private TextView mEndTime;

    public SlimSeekBar(Context context) {
        super(context);
    }

    public SlimSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlimSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param startTime label of the elapsed time
     * @param endTime label of the song length
     */
    public void setTextView(TextView startTime, TextView endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        if (mStartTime != null) {
            int seconds = Math.max(getProgress(), 0);
            mStartTime.setText(String.format(Locale.ROOT, "%02d:%02d", seconds / SECONDS_OF_MINUTE,
                seconds % SECONDS_OF_MINUTE));
        }
    }

    /**
     * Hides the thumb (fully transparent), as when the card is touched outside the bar.
     */
    public void setThumbInvisiable() {
        Drawable thumb = getThumb();
        if (thumb != null) {
            thumb.setAlpha(0);
        }
    }
}
