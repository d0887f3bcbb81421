/*
 * Shows a looping frame animation picked by the XML attribute animationType, which is LEFT_RIGHT
 * when unset and can also be BOTTOM_TOP. The attribute constructor loads the matching drawable and
 * starts it at once if it is an AnimationDrawable. setVisibility then stops the animation on GONE
 * and starts it again on VISIBLE. The one-argument constructor sets no image, so the animation
 * field stays null and the visibility calls only change visibility.
 */
package com.huawei.hilink.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.hilink.common.R;

import app.core.AppLogger;

/**
 * 自定义进度条
 */
public class CustomProgressView extends AppCompatImageView {
    private static final String TAG = CustomProgressView.class.getSimpleName();
    private AnimationDrawable animationDrawable;
    private String animationType = AnimationType.LEFT_RIGHT.name();

    public CustomProgressView(Context context) {
        super(context);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.custom_progress_view);
        // getString gives null when the attribute is absent from the layout, which is why the
        // fallback below restores LEFT_RIGHT.
        animationType = typedArray.getString(R.styleable.custom_progress_view_animationType);
        if (animationType == null) {
            animationType = AnimationType.LEFT_RIGHT.name();
        }
        // recycle hands the TypedArray back for reuse, so it must not be read after this point;
        // the string has already been copied out.
        typedArray.recycle();
        AppLogger.debugLog(TAG, "animationType = ", animationType);
        // valueOf needs the exact constant name, so "BOTTOM_TOP" works while "bottom_top" throws
        // IllegalArgumentException out of the constructor.
        AnimationType type = AnimationType.parseType(animationType);
        switch (type) {
            case LEFT_RIGHT:
                setImageResource(R.drawable.common_dialog_process_lr);
                break;
            case BOTTOM_TOP:
                setImageResource(R.drawable.common_dialog_process_ud);
                break;
            default:
                setImageResource(R.drawable.common_dialog_process_lr);
                break;
        }
        Drawable drawable = getDrawable();
        // Only an AnimationDrawable resource gets animated; any other drawable leaves the field
        // null, and the start call below and the calls in setVisibility are then skipped.
        if (drawable instanceof AnimationDrawable) {
            animationDrawable = (AnimationDrawable) drawable;
        }
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE stops the animation. INVISIBLE keeps it running, and showing the view again
        // restarts it.
        if (visibility == GONE && animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        } else if (visibility == VISIBLE && animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * 动画类型
     *
     * @param animationType 字符串
     */
    public void setAnimationType(String animationType) {
        this.animationType = animationType;
    }

    enum AnimationType {
        LEFT_RIGHT, BOTTOM_TOP;

        public static AnimationType parseType(String value) {
            return AnimationType.valueOf(value);
        }
    }
}
