/*
 * Toggle switch drawn from two styled drawables: a track tinted blue when on and grey when off,
 * and a square thumb that slides horizontally inside it. The thumb's offset lives in thumbPosition
 * and is always clamped by applyOffset to the range from minPosition to maxPosition. Taps toggle
 * the switch. Drags move the thumb directly and, on release, either toggle or spring back. A
 * Scroller-driven runnable animates the thumb to the end that matches the checked state. Every
 * finger release notifies the listener given to setListener and refreshes the accessibility
 * description.
 */
package com.huawei.hilink.rnbridge.skill.clock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.CompoundButton;
import android.widget.Scroller;

import androidx.annotation.NonNull;

import com.huawei.hilink.rnbridge.R;

import app.core.AppLogger;

public class NewSwitchButton extends CompoundButton {

    private static final String TAG = NewSwitchButton.class.getSimpleName();

    /**
     * Touch state machine: IDLE until a press lands inside trackBounds, DOWN while the finger
     * stays within touch slop, and DRAGGING after that.
     */
    private static final int TOUCH_MODE_IDLE = 0;

    private static final int TOUCH_MODE_DOWN = 1;

    private static final int TOUCH_MODE_DRAGGING = 2;

    private RectF trackBounds;

    private Drawable bottomDrawable;

    private Drawable thumbDrawable;

    private OnCheckedChangeListener onCheckedChangeListener;

    private int touchMode;

    private int touchSlop;

    private float lastTouchX;

    /**
     * Net pixels the thumb really moved during the current drag, positive to the right. It is
     * reset on each press and compared against 30% of the track width on release.
     */
    private int scrollOffset;

    /**
     * Horizontal thumb offset in pixels, where minPosition is fully off and maxPosition is fully
     * on.
     */
    private int thumbPosition = 0;

    private int minPosition = 0;

    private int maxPosition = 0;

    /**
     * Animation length in milliseconds, changeable through setDuration.
     */
    private int duration = 200;

    /**
     * Inset of the thumb inside the track, read from the margin attribute with a default of 1
     * pixel.
     */
    private int margin;

    /**
     * Field initializers run only after the superclass constructor returns, so this is still null
     * if setChecked is called during super construction. setChecked guards against that.
     */
    private ThumbAnimator animator = new ThumbAnimator(getContext(), new AccelerateDecelerateInterpolator());

    public NewSwitchButton(Context context) {
        this(context, null);
    }

    public NewSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewSwitchButton(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.trackBounds = new RectF();
        if (context == null) {
            return;
        }
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.NewSwitchButton, defStyleAttr, 0);
        if (attributes != null) {
            try {
                Drawable bottomDrawable = attributes.getDrawable(R.styleable.NewSwitchButton_bottomDrawable);
                Drawable thumbDrawable = attributes.getDrawable(R.styleable.NewSwitchButton_thumbDrawable);
                // Both drawables are required. If either is missing, neither is kept, and the
                // switch draws and measures without a track.
                if (bottomDrawable != null && thumbDrawable != null) {
                    this.bottomDrawable = bottomDrawable;
                    this.thumbDrawable = thumbDrawable;
                    this.bottomDrawable.setBounds(getCompoundPaddingLeft(), getCompoundPaddingTop(),
                            this.bottomDrawable.getIntrinsicWidth() + getCompoundPaddingRight(),
                            this.bottomDrawable.getIntrinsicHeight() + getCompoundPaddingBottom());
                    // The callback, together with verifyDrawable, lets the drawables invalidate
                    // this view when their state or animation changes.
                    this.bottomDrawable.setCallback(this);
                    this.thumbDrawable.setBounds(getCompoundPaddingLeft(), getCompoundPaddingTop(),
                            this.thumbDrawable.getIntrinsicWidth() + getCompoundPaddingRight(),
                            this.thumbDrawable.getIntrinsicHeight() + getCompoundPaddingBottom());
                    this.thumbDrawable.setCallback(this);
                    minPosition = 0;
                    maxPosition = this.bottomDrawable.getIntrinsicWidth() - this.bottomDrawable.getIntrinsicHeight() - margin;
                    applyOffset(isChecked() ? maxPosition : minPosition);
                }
                this.margin = (int) attributes.getDimension(R.styleable.NewSwitchButton_margin, 1.0F);
            } finally {
                attributes.recycle();
            }
            ViewConfiguration config = ViewConfiguration.get(getContext());
            if (config != null) {
                this.touchSlop = config.getScaledTouchSlop();
            }
            // Re-applies the current state now that the position range and drawables are known,
            // moving the thumb to the matching end.
            setChecked(isChecked());
        }
    }

    public void setListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        // AT_MOST and UNSPECIFIED both size to padding plus the track's intrinsic size, and
        // EXACTLY takes the given size. For example, with zero padding and a 52-pixel-wide track,
        // wrap_content gives 52. The result never shrinks below what super.onMeasure chose.
        int specWidth = MeasureSpec.getMode(widthMeasureSpec);
        if (specWidth == MeasureSpec.AT_MOST) {
            width = getCompoundPaddingLeft() + getCompoundPaddingRight()
                    + (bottomDrawable != null ? bottomDrawable.getIntrinsicWidth() : 0);
        } else if (specWidth == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = getCompoundPaddingLeft() + getCompoundPaddingRight()
                    + (bottomDrawable != null ? bottomDrawable.getIntrinsicWidth() : 0);
        }
        if (width < getMeasuredWidth()) {
            width = getMeasuredWidth();
        }
        int height;
        int specHeight = MeasureSpec.getMode(heightMeasureSpec);
        if (specHeight == MeasureSpec.AT_MOST) {
            height = getCompoundPaddingTop()
                    + getCompoundPaddingBottom()
                    + (bottomDrawable != null ? bottomDrawable.getIntrinsicHeight() : 0);
        } else if (specHeight == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = getCompoundPaddingTop()
                    + getCompoundPaddingBottom()
                    + (bottomDrawable != null ? bottomDrawable.getIntrinsicHeight() : 0);
        }
        if (height < getMeasuredHeight()) {
            height = getMeasuredHeight();
        }
        // trackBounds covers the whole measured view and is the hit area that onTouchEvent tests
        // on ACTION_DOWN.
        trackBounds.set(0, 0, width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = 0;
        if (bottomDrawable != null) {
            // The thumb is a square whose side is the track height minus the margin on both sides.
            // For example, a 32-pixel-high track with margin 2 gives a 28-pixel thumb.
            width = bottomDrawable.getIntrinsicHeight() - (margin << 1);
            String colorRes = isChecked() ? "#007dff" : "#e2e2e2";
            int color = Color.parseColor(colorRes);
            // SRC_IN keeps the track drawable's shape and replaces its colour, so one asset serves
            // both states.
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            bottomDrawable.setColorFilter(colorFilter);
            bottomDrawable.draw(canvas);
        }
        if (thumbDrawable != null) {
            // The left edge is the thumb offset plus margin plus left padding, which places the
            // thumb inside the track.
            thumbDrawable.setBounds(thumbPosition + margin + getCompoundPaddingLeft(),
                    margin + getCompoundPaddingTop(),
                    thumbPosition + width + margin + getCompoundPaddingRight(),
                    margin + width + getCompoundPaddingBottom());
            thumbDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean flag = false;
        // The superclass still sees every event before the custom handling below. This method
        // returns true in every branch, so the switch consumes all touch events, including those
        // it receives while disabled.
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return true;
        }
        int action;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            action = event.getActionMasked();
        } else {
            action = event.getAction() & MotionEvent.ACTION_MASK;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Presses outside the measured area leave touchMode IDLE, so later moves and the
                // release fall through without toggling.
                if (trackBounds.contains(event.getX(), event.getY())) {
                    touchMode = TOUCH_MODE_DOWN;
                    scrollOffset = 0;
                    lastTouchX = event.getX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHandleAction(event, flag)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchMode == TOUCH_MODE_DOWN) {
                    toggle();
                } else if (touchMode == TOUCH_MODE_DRAGGING) {
                    // A drag only counts once it has moved at least 30% of the track width. For a
                    // 52-pixel track that is 15.6 pixels. It must also point toward the opposite
                    // state: a rightward drag turns the switch on, and a leftward drag turns it
                    // off.
                    if (bottomDrawable != null && Math.abs(scrollOffset) >= Math.abs(bottomDrawable.getIntrinsicWidth() * 0.3F)) {
                        if (scrollOffset > 0 && !isChecked()) {
                            toggle();
                        } else if (scrollOffset < 0 && isChecked()) {
                            toggle();
                        } else {
                            if (animator != null) {
                                // A drag that was too short or went the wrong way animates the
                                // thumb back to the end matching the unchanged state.
                                animator.animateTo(isChecked());
                            }
                        }
                    } else {
                        if (animator != null) {
                            animator.animateTo(isChecked());
                        }
                    }
                } else {
                    AppLogger.infoFormatted(TAG, "unHandle touchMode is %{public}d", touchMode);
                }
                // The listener runs on every release, even when the state did not change. The
                // content description and accessibility event are refreshed only when a listener
                // is set.
                touchMode = TOUCH_MODE_IDLE;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(this, isChecked());
                    if (isChecked()) {
                        setContentDescription(getResources().getString(R.string.control_on));
                    } else {
                        setContentDescription(getResources().getString(R.string.control_off));
                    }
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Advances the drag state machine for a move event and reports whether the move was consumed.
     * The flag argument is only a local starting value.
     */
    private boolean isHandleAction(MotionEvent event, boolean flag) {
        switch (touchMode) {
            case TOUCH_MODE_DOWN: {
                float x = event.getX();
                // Dragging starts once the horizontal distance exceeds touchSlop. lastTouchX is
                // then reset, so the thumb moves only by motion made after the slop was crossed.
                if (Math.abs(x - lastTouchX) > touchSlop) {
                    touchMode = TOUCH_MODE_DRAGGING;
                    if (getParent() != null) {
                        // This stops a scrolling parent from intercepting the rest of the gesture
                        // once a horizontal drag has begun.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    lastTouchX = x;
                    flag = true;
                }
                break;
            }
            case TOUCH_MODE_DRAGGING: {
                float x = event.getX();
                int dragOffset = (int) (x - lastTouchX);
                // applyOffset returns the movement that survived clamping. With the thumb at 18, a
                // maximum of 20 and a 5-pixel finger move, the thumb lands on 20 and scrollOffset
                // grows by 2.
                scrollOffset += applyOffset(thumbPosition + dragOffset);
                lastTouchX = x;
                invalidate();
                flag = true;
                break;
            }
            default:
                AppLogger.infoFormatted(TAG, "onTouchEvent unHandle mTouchMode is %{public}d", touchMode);
                break;
        }
        if (flag) {
            return true;
        }
        return false;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The current pressed and checked states are forwarded to both drawables so state-list
        // drawables change appearance, and then the view is redrawn.
        int[] state = getDrawableState();
        if (bottomDrawable != null) {
            bottomDrawable.setState(state);
        }
        if (thumbDrawable != null) {
            thumbDrawable.setState(state);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // This accepts the two custom drawables so their invalidation callbacks redraw this view.
        return super.verifyDrawable(who) || who == bottomDrawable || who == thumbDrawable;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (bottomDrawable != null) {
            bottomDrawable.jumpToCurrentState();
        }
        if (thumbDrawable != null) {
            thumbDrawable.jumpToCurrentState();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // A view that is laid out animates to the new end. Before layout, or while animator is
        // still null during construction, the thumb jumps straight to the matching end.
        if (getWidth() > 0 && animator != null) {
            animator.animateTo(checked);
        } else {
            applyOffset(isChecked() ? maxPosition : minPosition);
        }
    }

    /**
     * Changes the state and snaps the thumb without animation.
     */
    public void setCheckedNoAnim(boolean checked) {
        super.setChecked(checked);
        applyOffset(isChecked() ? maxPosition : minPosition);
    }

    public void setDuration(int duration) {
        // Values outside 1 to 3,600,000 milliseconds are ignored. A new value affects only
        // animations started afterwards.
        if (duration <= 0 || duration > 3600000) {
            return;
        }
        this.duration = duration;
    }

    /**
     * Clamps the requested position into the valid range, stores it, and returns how far the thumb
     * actually moved. For example, with a range of 0 to 20, a request for -4 from position 6
     * stores 0 and returns -6.
     */
    private int applyOffset(int position) {
        if (position < minPosition) {
            position = minPosition;
        }

        if (position > maxPosition) {
            position = maxPosition;
        }

        int diff = position - thumbPosition;
        thumbPosition = position;
        return diff;
    }

    /**
     * Slides the thumb toward a target end. It scrolls only the x axis of a Scroller and reposts
     * itself on the view until the scroll finishes.
     */
    final class ThumbAnimator implements Runnable {

        private Scroller scroller;

        ThumbAnimator(@NonNull Context context, @NonNull Interpolator interpolator) {
            scroller = new Scroller(context, interpolator);
        }

        final void animateTo(boolean checked) {
            // The animation starts from the thumb's current position, so an interrupted drag or
            // animation continues smoothly toward the target end.
            scroller.startScroll(thumbPosition, 0, (checked ? maxPosition : minPosition) - thumbPosition, 0, duration);
            post(this);
        }

        @Override
        public final void run() {
            // Each frame clamps the Scroller's x through applyOffset and redraws. Reposting stops
            // once computeScrollOffset reports that the scroll has finished.
            if (scroller.computeScrollOffset()) {
                applyOffset(scroller.getCurrX());
                invalidate();
                post(this);
            }
        }
    }
}
