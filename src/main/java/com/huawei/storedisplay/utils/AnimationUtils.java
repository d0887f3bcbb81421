/*
 * Static helpers that start view animations: endless linear rotation, optionally with a fade-in on
 * first show, plus fade-in and fade-out that also change visibility and enabled state. The fade
 * helpers and startAnimSet check current visibility, so calling them on an already visible view
 * skips the fade. Every rotation scales both its end angle and its duration by MAGNIFY, so
 * rotateSpeed is the time in milliseconds of one full turn.
 */
package com.huawei.storedisplay.utils;

import static com.huawei.storedisplay.utils.ConstantCarousel.DURATION_FIVE_HUNDRED;
import static com.huawei.storedisplay.utils.ConstantCarousel.MAGNIFY;
import static com.huawei.storedisplay.utils.ConstantCarousel.PIVOT_X_VALUE;
import static com.huawei.storedisplay.utils.ConstantCarousel.START_ANIMATION_X_VALUE;
import static com.huawei.storedisplay.utils.ConstantCarousel.TO_DEGRESS;
import static com.huawei.storedisplay.utils.ConstantCarousel.VOLUME_CHANGE_DEFAULT_SCALE;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;

/**
 * Animation utility
 *
 */
public class AnimationUtils {
    /**
     * No instances; every member is static.
     */
    private AnimationUtils() {
    }

    /**
     * 开始旋转动画
     *
     * @param view         view
     * @param rotateSpeed  rotate speed
     * @param isClockWise  is clock wise
     */
    public static void startAnimSet(@NonNull View view, int rotateSpeed, boolean isClockWise) {
        // A view already visible only gets a new rotation, replacing any running animation, with
        // no fade.
        if (view.getVisibility() == View.VISIBLE) {// 如果已经显示了，只转动
            startAnimation(view, rotateSpeed, isClockWise);
            return;
        }
        view.setVisibility(View.VISIBLE);
        Animation alphaAnimation = new AlphaAnimation(START_ANIMATION_X_VALUE, VOLUME_CHANGE_DEFAULT_SCALE);
        alphaAnimation.setDuration(DURATION_FIVE_HUNDRED);
        // Angle and duration are both multiplied by MAGNIFY, so one turn still takes rotateSpeed
        // ms: with 15, the 3,600,000-degree cycle lasts 150,000 ms. Values above 214,748 overflow
        // int after multiplying.
        rotateSpeed *= MAGNIFY;
        Animation rotateAnimation;
        if (isClockWise) {
            // The end angle is a whole multiple of 360, so the RESTART jump back to 0 lands on the
            // same orientation and does not show.
            rotateAnimation = new RotateAnimation(START_ANIMATION_X_VALUE, TO_DEGRESS * MAGNIFY,
                    RotateAnimation.RELATIVE_TO_SELF, PIVOT_X_VALUE, RotateAnimation.RELATIVE_TO_SELF, PIVOT_X_VALUE);
        } else {
            rotateAnimation = new RotateAnimation(START_ANIMATION_X_VALUE, -TO_DEGRESS * MAGNIFY,
                    RotateAnimation.RELATIVE_TO_SELF, PIVOT_X_VALUE, RotateAnimation.RELATIVE_TO_SELF, PIVOT_X_VALUE);
        }
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(rotateSpeed);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        // false lets each child keep its own interpolator, so the rotation stays linear while the
        // fade uses the default one.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(rotateAnimation);
        view.startAnimation(animationSet);
    }

    /**
     * 转动动画
     *
     * @param view           view
     * @param rotateSpeed    旋转速度
     * @param isClockWise isClockWise
     */
    public static void startAnimation(@NonNull View view, int rotateSpeed, boolean isClockWise) {
        rotateSpeed *= MAGNIFY;
        Animation rotateAnimation;
        if (isClockWise) {
            rotateAnimation = new RotateAnimation(START_ANIMATION_X_VALUE, TO_DEGRESS * MAGNIFY,
                    RotateAnimation.RELATIVE_TO_SELF, PIVOT_X_VALUE, RotateAnimation.RELATIVE_TO_SELF, PIVOT_X_VALUE);
        } else {
            rotateAnimation = new RotateAnimation(START_ANIMATION_X_VALUE, -TO_DEGRESS * MAGNIFY,
                    RotateAnimation.RELATIVE_TO_SELF, PIVOT_X_VALUE, RotateAnimation.RELATIVE_TO_SELF, PIVOT_X_VALUE);
        }
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(rotateSpeed);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        // Replaces whatever animation the view is running; visibility is not touched, so a hidden
        // view stays hidden.
        view.startAnimation(rotateAnimation);
    }

    /**
     * 清除当前动画后开始顺时针旋转动画
     *
     * @param view view
     * @param rotateSpeed  rotate speed
     */
    public static void startCacheAnimation(@NonNull View view, int rotateSpeed) {
        // Clears the running animation first and always turns clockwise, with no fade and no
        // visibility change.
        view.clearAnimation();
        Animation rotateAnimation = new RotateAnimation(START_ANIMATION_X_VALUE, TO_DEGRESS * MAGNIFY,
                RotateAnimation.RELATIVE_TO_SELF, PIVOT_X_VALUE, RotateAnimation.RELATIVE_TO_SELF, PIVOT_X_VALUE);
        rotateAnimation.setFillAfter(true);
        rotateSpeed *= MAGNIFY;
        rotateAnimation.setDuration(rotateSpeed);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        view.startAnimation(rotateAnimation);
    }

    /**
     * 淡入动画
     *
     * @param view         view
     * @param fromAlpha    from alpha
     * @param toAlpha      to alpha
     * @param duration     duration
     */
    public static void fadeIn(@NonNull View view, float fromAlpha, float toAlpha, long duration) {
        // Already visible views are left alone, so repeated calls do not restart the fade.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(duration);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 淡入动画
     * @param view view
     */
    public static void fadeIn(@NonNull View view) {
        fadeIn(view, START_ANIMATION_X_VALUE, VOLUME_CHANGE_DEFAULT_SCALE, DURATION_FIVE_HUNDRED);
        // Enabling happens even when the fade was skipped because the view was already visible.
        view.setEnabled(true);
    }

    /**
     * 淡出动画
     *
     * @param view view
     */
    public static void fadeOut(@NonNull View view) {
        // A hidden or gone view is just set to INVISIBLE, without animating or changing its
        // enabled state.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        // Disabled before the fade so it stops taking input at once; the fade lasts 1000 ms, twice
        // the fade-in.
        view.setEnabled(false);
        Animation alphaAnimation = new AlphaAnimation(VOLUME_CHANGE_DEFAULT_SCALE, START_ANIMATION_X_VALUE);
        alphaAnimation.setDuration(1000);
        view.startAnimation(alphaAnimation);
        view.setVisibility(View.INVISIBLE);
    }
}
