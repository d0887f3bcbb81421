package com.huawei.hilink.rnbridge.ui.nestedscrollview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.MeasureSpecAssertions;
import com.facebook.react.uimanager.ReactClippingViewGroup;
import com.facebook.react.uimanager.ReactClippingViewGroupHelper;
import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.facebook.react.views.scroll.OnScrollDispatchHelper;
import com.facebook.react.views.scroll.ReactScrollViewHelper;
import com.facebook.react.views.scroll.VelocityHelper;
import com.facebook.react.views.view.ReactViewBackgroundManager;

import java.lang.reflect.Field;

import app.core.AppLogger;

/**
 * Customised nested scroll view
 * Customise original react ScrollView with NestedScrollView from Androidx
 */
public class CustomisedNestedScrollView extends NestedScrollView implements ReactClippingViewGroup, ViewGroup.OnHierarchyChangeListener, View.OnLayoutChangeListener {
    /**
     * Logging tag shared by every instance.
     */
    private static final String TAG = CustomisedNestedScrollView.class.getSimpleName();

    private final OnScrollDispatchHelper scrollDispatchHelper = new OnScrollDispatchHelper();
    private final VelocityHelper velocityHelper = new VelocityHelper();
    private final Rect drawingRect = new Rect();
    private ReactViewBackgroundManager backgroundManager = new ReactViewBackgroundManager(this);
    /**
     * Field initializers run after the superclass constructor returns, so this reflective read
     * sees whatever the NestedScrollView constructor assigned to its scroller. It is null if the
     * lookup failed.
     */
    @Nullable private final OverScroller overScroller = getOverScrollerFromParent();

    // temporary variable that record the first child of this view
    private View childView;

    // whether a drag gesture is in progress
    private boolean isDragging;

    private boolean removeClippedSubviews;
    @Nullable private Rect clippingRect;

    /**
     * The reflective field lookup runs once per process. If it fails, scrollerField stays null and
     * every later instance gets a null overScroller without retrying.
     */
    private static boolean scrollerFieldLookedUp = false;
    private static Field scrollerField;

    /**
     * constructor
     * @param context
     */
    public CustomisedNestedScrollView(@NonNull ReactContext context) {
        super(context);

        // set hierarchy listener
        setOnHierarchyChangeListener(this);

        // set scrollBar style
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
    }

    /**
     * set background color through the background manager
     * @param color
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundManager.setBackgroundColor(color);
    }

    /**
     * Arrange for the next draw to display scroll bars for this view for a
     * certain amount of time. To do this, awakenScrollBars is called.
     */
    public final void flashScrollBars() {
        awakenScrollBars();
    }

    /**
     * overwrite interface OnLayoutChangeListener
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
        int oldBottom) {
        // Without a tracked child there is no content height, so getMaxScrollY cannot be computed.
        if (this.childView == null) {
            return;
        }

        int currentScrollY = this.getScrollY();
        int newMaxScroll = this.getMaxScrollY();

        // When the child shrinks, pull the scroll position back into range. For example, a
        // position of 900 with a new maximum of 440 moves to 440.
        if (currentScrollY > newMaxScroll) {
            this.scrollTo(this.getScrollX(), newMaxScroll);
        }
    }

    /**
     * overwrite interface OnHierarchyChangeListener
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
        // Only the most recently added child is tracked and listened to.
        this.childView = child;
        this.childView.addOnLayoutChangeListener(this);
    }

    /**
     * overwrite interface OnHierarchyChangeListener
     */
    @Override
    public void onChildViewRemoved(View parent, View child) {
        // Clears the tracked child whichever child was removed.
        if (this.childView != null) {
            this.childView.removeOnLayoutChangeListener(this);
            this.childView = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The drawing rect is the visible area including scroll offsets, so content outside the
        // viewport is not painted.
        getDrawingRect(drawingRect);
        canvas.clipRect(drawingRect);
        super.draw(canvas);
    }

    @Override
    public void updateClippingRect() {
        if (!removeClippedSubviews) {
            return;
        }
        // Non-null whenever clipping is enabled, because setRemoveClippedSubviews allocates the
        // rect before setting the flag.
        Assertions.assertNotNull(clippingRect);
        ReactClippingViewGroupHelper.calculateClippingRect(this, clippingRect);
        View contentView = getChildAt(0);
        if (contentView instanceof ReactClippingViewGroup) {
            ((ReactClippingViewGroup) contentView).updateClippingRect();
        }
    }

    @Override
    public void getClippingRect(Rect clippingRect) {
        // Fails if clipping was never enabled, because the rect is still null then.
        clippingRect.set(Assertions.assertNotNull(this.clippingRect));
    }

    @Override
    public void setRemoveClippedSubviews(boolean removeClippedSubviews) {
        // The allocation must come before the flag and the update, because updateClippingRect
        // asserts the rect is non-null.
        if (removeClippedSubviews && clippingRect == null) {
            clippingRect = new Rect();
        }
        this.removeClippedSubviews = removeClippedSubviews;
        updateClippingRect();
    }

    @Override
    public boolean getRemoveClippedSubviews() {
        return this.removeClippedSubviews;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev == null) {
            AppLogger.warnLog(TAG, "onInterceptTouchEvent event is null");
            return false;
        }

        try {
            // Begin-drag events are sent only when the parent starts intercepting. isDragging
            // pairs this with the end-drag event on ACTION_UP.
            if (super.onInterceptTouchEvent(ev)) {
                NativeGestureUtil.notifyNativeGestureStarted(this, ev);
                ReactScrollViewHelper.emitScrollBeginDragEvent(this);
                isDragging = true;
                return true;
            }
        } catch (IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "onInterceptTouchEvent Error");
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev == null) {
            AppLogger.warnLog(TAG, "onTouchEvent event is null");
            return false;
        }

        // Velocity is fed every event before the ACTION_UP check, so the end-drag velocity
        // includes the final event.
        velocityHelper.calculateVelocity(ev);
        // Masking strips the pointer-index bits from multi-touch actions.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_UP && isDragging) {
            ReactScrollViewHelper.emitScrollEndDragEvent(
                this,
                velocityHelper.getXVelocity(),
                velocityHelper.getYVelocity());
            isDragging = false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Lets {@link NestedScrollView} start the fling, then re-flings the parent's OverScroller in the
     * direction of the last scroll dispatch (or of the given velocity if there is none).
     * @param velocityY
     */
    @Override
    public void fling(int velocityY) {
        // The direction comes from the last scroll dispatch and the magnitude from velocityY. For
        // example, velocityY -3000 with a positive dispatch velocity gives 3000. If both are zero,
        // the fling velocity is 0.
        float signum = Math.signum(this.scrollDispatchHelper.getYFlingVelocity());
        float fVelocityY = signum == 0f ? Math.signum(velocityY) : signum;
        int realVelocityY = (int) (Math.abs(velocityY) * fVelocityY);

        if (overScroller != null) {
            // The allowed overscroll is half the padded viewport. A height of 800 with no padding
            // allows 400.
            final int height = getHeight() - getPaddingBottom() - getPaddingTop();
            super.fling(realVelocityY);
            // maxY is Integer.MAX_VALUE, so the end of content is enforced in onOverScrolled
            // rather than by the scroller.
            overScroller.fling(
                getScrollX(),
                getScrollY(),
                0, realVelocityY,
                0, 0,
                0, Integer.MAX_VALUE,
                0, height / 2);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // If we failed to get an OverScroller instance via reflection, fall back to the original fling call.
            super.fling(realVelocityY);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is taken straight from the specs and the child is not measured here, so only exact
        // specs are accepted.
        MeasureSpecAssertions.assertExplicitMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * No super call, so NestedScrollView does not position the child during this pass.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Call with the present values in order to re-layout if necessary
        scrollTo(getScrollX(), getScrollY());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (removeClippedSubviews) {
            updateClippingRect();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Clipping and the JS scroll event update only when the helper reports that this change
        // should be dispatched.
        if (scrollDispatchHelper.onScrollChanged(l, t)) {
            if (removeClippedSubviews) {
                updateClippingRect();
            }

            ReactScrollViewHelper.emitScrollEvent(
                this,
                scrollDispatchHelper.getXFlingVelocity(),
                scrollDispatchHelper.getYFlingVelocity());
        }
    }

    /**
     * override onOverScrolled method
     * @param scrollX scrollX
     * @param scrollY scrollY
     * @param clampedX clampedX
     * @param clampedY clampedY
     */
    @Override
    public void onOverScrolled(int scrollX, int scrollY, final boolean clampedX, final boolean clampedY) {
        int newScrollY = scrollY;
        if (overScroller != null && this.childView != null) {
            // While the fling is still moving, reaching the maximum stops the animation. This
            // bounds the unbounded fling started in fling().
            if (!overScroller.isFinished() && overScroller.getCurrY() != overScroller.getFinalY()) {
                // If the Y position after the scroll reaches the max scroll range, end the scroll directly.
                final int maxScrollY = getMaxScrollY();
                if (scrollY >= maxScrollY) {
                    overScroller.abortAnimation();
                    newScrollY = maxScrollY;
                }
            }
        }

        super.onOverScrolled(scrollX, newScrollY, clampedX, clampedY);
    }

    /**
     * get overscroller from parent
     * Reads the private mScroller field of NestedScrollView through reflection.
     * @return the parent's OverScroller, or null if it cannot be read.
     */
    private OverScroller getOverScrollerFromParent() {
        if (!scrollerFieldLookedUp) {
            scrollerFieldLookedUp = true;
            try {
                scrollerField = NestedScrollView.class.getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                AppLogger.errorLog(TAG, "Failed to get mScroller field for NestedScrollView!");
            }
        }

        OverScroller nestedScrollViewScroller = null;
        if (scrollerField != null) {
            try {
                Object scrollerValue = scrollerField.get(this);
                if (scrollerValue instanceof OverScroller) {
                    nestedScrollViewScroller = (OverScroller) scrollerValue;
                } else {
                    AppLogger.warnLog(TAG, "Failed to cast scrollerValue to OverScroller");
                }
            } catch (IllegalAccessException e) {
                AppLogger.errorLog("get scrollerValue from sScrollerField Exception!");
            }
        }

        return nestedScrollViewScroller;
    }

    /**
     * get nested ScrollView max scroll Y
     * @return nested ScrollView max scroll Y
     */
    private int getMaxScrollY() {

        // Requires a tracked child. A child of 1000 in a view of 600 with 20 padding on top and
        // bottom has a viewport of 560, giving a maximum of 440. Shorter content gives 0.
        final int contentHeight =
            this.childView.getHeight();
        // Viewport's height excluding its paddings.
        final int viewport =
            getHeight() - getPaddingTop() - getPaddingBottom();

        return Math.max(0, contentHeight - viewport);
    }
}
