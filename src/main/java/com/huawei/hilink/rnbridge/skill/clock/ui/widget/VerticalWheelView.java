/*
 * Draws a vertical picker wheel and keeps its selected index in step with touch drags, flings and
 * snap-back animation. The unselected neighbours go into one StaticLayout, one item per line. The
 * selected item goes into a second layout, with the unit text in a smaller span, drawn between two
 * divider lines. Drags shift scrollOffset directly, while flings and snaps run a Scroller that
 * ScrollHandler polls with self-reposting messages: 0 for the fling phase and 1 for the snap
 * phase. Each change of currentItem drops both layouts, zeroes the offset and notifies listeners;
 * onDraw rebuilds the layouts lazily.
 */
package com.huawei.hilink.rnbridge.skill.clock.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hilink.rnbridge.R;

import java.util.LinkedList;
import java.util.List;

import com.huawei.hilink.rnbridge.skill.clock.ui.adapter.WheelAdapter;
import app.core.AppLogger;
import app.core.DisplayDensityUtils;
import app.core.TimeHourMinCallback;
import app.core.CommonUtil;
import app.core.WeakHandler;

public class VerticalWheelView extends View {
    private static final String TAG = VerticalWheelView.class.getSimpleName();

    /**
     * Lines for the rows around the selection; null means it must be rebuilt on the next draw.
     */
    public StaticLayout normalItemsLayout;

    /**
     * Pixel shift of the drawn text from its rest position. A positive value moves the text down,
     * so the item above moves toward the middle row.
     */
    public int scrollOffset;

    /**
     * Layout for the selected row only; it is set to null while scrolling so the normal layout
     * draws that row instead.
     */
    public StaticLayout selectedItemsLayout;

    private Paint dividerPaint;

    /**
     * Half the difference between the two text sizes, used to lift the larger selected text so it
     * stays centred in its row.
     */
    private int selectedTextOffset;

    /**
     * Extra line spacing added to every row of both layouts, so it is part of the measured item
     * height.
     */
    private float additionalItemHeight;

    private float selectedItemTextSize;

    private float normalItemsTextSize;

    private TextPaint normalItemsPaint;

    private TextPaint selectedItemPaint;

    private GestureDetector gestureDetector;

    private int visibleItemsCount = 5;  // 正常显示的项数

    /**
     * Last Scroller Y seen by ScrollHandler; the difference from the next reading is the step
     * applied to scrollOffset.
     */
    private int lastScrollY;

    private float horizontalMargin = 0.0f;

    private boolean chineseStyle = true;

    private boolean circularScroll = true; // 需要循环滚动

    private int currentItem = 0; // 当前选中项

    /**
     * Item高度
     */
    private int itemHeight = 0;

    /**
     * 控件的宽高
     */
    private int viewHeight;

    private int viewWidth;

    /**
     * Shared by all instances and created once, on first construction.
     */
    private static Typeface thinTypeface = null;

    private List<TimeHourMinCallback> changedListeners = new LinkedList<>();

    private Scroller scroller;

    List<Object> pendingObjects = new LinkedList<>();

    private String scaleUnit = "";

    private WheelAdapter wheelAdapter = null;

    /**
     * True from the first drag step until a scroll fully settles; it decides whether the middle
     * row comes from the normal layout.
     */
    boolean isScrolling;

    /**
     * Set once a snap has ended; the handler ignores further Scroller steps while it is true.
     */
    boolean scrollFinished;

    private ScrollHandler scrollHandler = new ScrollHandler(this);

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public final boolean onDown(MotionEvent event) {
            // A touch during a running animation stops it at once and drops any queued handler
            // steps, so the finger takes over from where the text currently is.
            if (isScrolling && scroller != null) {
                scroller.forceFinished(true);
                if (null != scrollHandler) {
                    scrollHandler.removeMessages(0);
                    scrollHandler.removeMessages(1);
                }
                return true;
            }
            return false;
        }

        @Override
        public final boolean onScroll(MotionEvent event,
                                      MotionEvent originMotionEvent,
                                      float distanceX,
                                      float distanceY) {
            scrollFinished = false;

            if (!isScrolling) {
                isScrolling = true;
                for (Object obj : pendingObjects) {
                    ;
                }
            }

            if (scrollFinished || wheelAdapter == null) {
                return true;
            }

            // distanceY is positive when the finger moves up, so its negation moves the text with
            // the finger.
            scrollOffset += (int) -distanceY;

            int itemHeight = getItemHeightScale();
            if (itemHeight == 0) {
                return true;
            }

            // Each full item height of offset moves the selection by one. For example, with height
            // 60, currentItem 3 and offset 130, itemIdx is 2 and count is 1.
            int itemIdx = scrollOffset / itemHeight;
            int count = currentItem - itemIdx;
            final int itemsCount = wheelAdapter.getItemsCount();
            // In circular mode negative indices wrap to the end: with 10 items, currentItem 1 and
            // itemIdx 3, count -2 becomes 8.
            if (circularScroll && itemsCount > 0) {
                while (count < 0) {
                    count += itemsCount;
                }
                count %= itemsCount;
            } else if (isScrolling) {
                // At either end of a non-circular list the index is clamped, and itemIdx is reset
                // so the overflow stays in scrollOffset. For example, currentItem 1, height 60 and
                // offset 150 give count -1, so itemIdx becomes 1 and the offset becomes 90.
                if (count < 0) {
                    itemIdx = currentItem;
                    count = 0;
                } else if (count >= itemsCount) {
                    itemIdx = currentItem - itemsCount + 1;
                    count = itemsCount - 1;
                }  else {
                    AppLogger.infoFormatted(TAG, "position = %{public}d, mWheelAdapter.getItemsCount() = %{public}d", count, itemsCount);
                }
            } else {
                count = Math.min(Math.max(count, 0), itemsCount - 1);
            }
            // The offset is saved first because setCurrentItem zeroes scrollOffset when the item
            // changes.
            int top = scrollOffset;
            if (count != currentItem) {
                setCurrentItem(count);
            } else {
                invalidate();
            }
            // Only the remainder after the item change is kept, so 130 minus 2 times 60 leaves 10
            // and the text keeps moving smoothly.
            scrollOffset = top - itemIdx * getItemHeightScale();
            int contentHeight = getHeight();
            // Keeps a large offset within one to two view heights: with height 300, an offset of
            // 700 becomes 400.
            if ((scrollOffset > contentHeight) && (contentHeight != 0)) {
                scrollOffset = (scrollOffset % contentHeight) + contentHeight;
            }
            return true;
        }

        /**
         *
         * @param e                 第1次down事件消息
         * @param e2                最近的1次行为消息
         * @param velocityX         x方向上滑动的速率，pixels per second
         * @param velocityY         y方向上滑动的速率，pixels per second
         */
        @Override
        public final boolean onFling(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
            // Converts the current position into an absolute Y so the Scroller can run from it.
            // The handler then applies only the change between readings.
            lastScrollY = currentItem * getItemHeightScale() + scrollOffset;
            // Without circular scrolling the fling is bounded to 0 through itemsCount ×
            // itemHeight; in circular mode it is bounded only by int range.
            int max = wheelAdapter != null ? (wheelAdapter.getItemsCount() * getItemHeightScale()) : Integer.MAX_VALUE;

            if (circularScroll) {
                max = Integer.MAX_VALUE;
            }

            int min = circularScroll ? -max : 0;

            if (scroller != null) {
                // 设置滑动的时候能滑动的范围
                scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, min, max);
            }

            // Message 0 marks the fling phase. When the Scroller ends, the handler moves on to
            // finishScrolling for the snap.
            setNextMessage(0);
            return true;
        }
    };

    public VerticalWheelView(@NonNull Context context) {
        this(context, null);
    }

    public VerticalWheelView(@NonNull Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VerticalWheelView(@NonNull Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        Resources.Theme theme = context.getTheme();
        // When the theme or attributes are missing, the sizes remain 0 and no paints are created.
        if (theme == null) {
            // Without a theme, the detector, scroller and paints stay null. This is why touch,
            // scrolling and typeface code check them before use.
            return;
        }

        TypedArray typedArray = theme.obtainStyledAttributes(attributeSet,
                R.styleable.VerticalWheelView, defStyleAttr, 0);

        if (typedArray == null) {
            return;
        }

        gestureDetector = new GestureDetector(context, gestureListener);
        // Long press is turned off so that a held finger still produces scroll callbacks.
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);

        try {
            // Defaults are 22dp for the selected text, 17dp for the other rows and 25dp of extra
            // row spacing, each converted to pixels.
            selectedItemTextSize = typedArray.getDimension(R.styleable.VerticalWheelView_selectedItemTextSize,
                    CommonUtil.dpToPx(context, 22));
            normalItemsTextSize = typedArray.getDimension(R.styleable.VerticalWheelView_normalItemsTextSize,
                    CommonUtil.dpToPx(context, 17));
            additionalItemHeight = typedArray.getDimension(R.styleable.VerticalWheelView_additionalItemHeight,
                    CommonUtil.dpToPx(context, 25));
        } finally {
            typedArray.recycle();
        }

        // For example, at density 2 the sizes are 44px and 34px, giving an offset of 5px.
        selectedTextOffset = (int) ((selectedItemTextSize - normalItemsTextSize) / 2);

        if (thinTypeface == null) {
            thinTypeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        }

        if (normalItemsPaint == null) {
            // chineseStyle still holds its initial true here, so calling setChineseCharactersStyle
            // later does not recreate these paints.
            if (chineseStyle) {
                normalItemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            } else {
                normalItemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                normalItemsPaint.setTypeface(thinTypeface);
            }
            // 设置绘制文字时的字体大小随屏幕分辨率适配的参数
            normalItemsPaint.density = getResources().getDisplayMetrics().density;
            normalItemsPaint.setTextSize(normalItemsTextSize);
            normalItemsPaint.setColor(ContextCompat.getColor(getContext(), R.color.wheel_view_item_unselected));
        }

        if (selectedItemPaint == null) {
            if (chineseStyle) {
                selectedItemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            } else {
                selectedItemPaint = new TextPaint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
                selectedItemPaint.setShadowLayer(0.1f, 0.0f, 0.1f, 0xffc0c0c0);
                selectedItemPaint.setTypeface(thinTypeface);
            }
            // 设置绘制文字时的字体大小随屏幕分辨率适配的参数
            selectedItemPaint.density = getResources().getDisplayMetrics().density;
            selectedItemPaint.setTextSize(selectedItemTextSize);
            selectedItemPaint.setColor(ContextCompat.getColor(getContext(), R.color.wheel_view_item_selected));
        }

        if (dividerPaint == null) {
            dividerPaint = new Paint();
            // 分割线的宽度
            dividerPaint.setStrokeWidth(CommonUtil.dpToPx(getContext(), 0.5f));
            // 设置线条端点的样式
            dividerPaint.setStrokeCap(Paint.Cap.ROUND);
            dividerPaint.setColor(ContextCompat.getColor(getContext(), R.color.wheel_view_item_sideline));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);

        int size = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY keeps the given height. Otherwise the height last measured is reused, and a
        // fresh height is computed only when none is known yet.
        if (mode != MeasureSpec.EXACTLY) {
            size = this.viewHeight;

            if (size <= 0) {
                // A temporary layout 420px wide is built only to read the line height, which
                // includes the extra spacing.
                if (normalItemsLayout == null) {
                    StaticLayout layout;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        layout = new StaticLayout(buildVisibleText(isScrolling), normalItemsPaint,
                                420 , Layout.Alignment.ALIGN_CENTER,
                                1.0F, additionalItemHeight, false);
                    } else {
                        layout = StaticLayout.Builder.obtain(buildVisibleText(isScrolling), 0,
                                buildVisibleText(isScrolling).length(), normalItemsPaint,
                                420 ).setAlignment(Layout.Alignment.ALIGN_CENTER)
                                .setLineSpacing(additionalItemHeight, 1.0F)
                                .setIncludePad(false)
                                .build();
                    }

                    int contentItemHeight = itemHeight;
                    if (contentItemHeight == 0) {
                        if ((layout != null) && (layout.getLineCount() >= 2)) {
                            // 取第2个元素和第1个元素的距离顶部的高度差，即为item的高度
                            itemHeight = layout.getLineTop(2) - layout.getLineTop(1);
                            contentItemHeight = itemHeight;
                        } else {
                            AppLogger.infoLog(TAG, "normalItemsLayout");
                            // 取容器的高度除以可视的item条目
                            contentItemHeight = getHeight() / visibleItemsCount;
                        }
                    }

                    // 根据当前可视的item条目，进行调整控件的高度
                    size = Math.max(contentItemHeight * visibleItemsCount, getSuggestedMinimumHeight());
                } else {
                    size = Math.max(getItemHeightScale() * visibleItemsCount, getSuggestedMinimumHeight());
                }
            }
        }
        this.viewHeight = size;
        setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    /**
     *
     * @param width             控件当前的宽
     * @param height            控件当前的高
     * @param oldWidth          变化前的宽
     * @param oldHeight         变化前的高
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewWidth = width;
        // Layouts are sized to the view width, so a zero width skips the update.
        if (width > 0) {
            updateLayouts(this.viewWidth);
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (normalItemsLayout == null) {
            updateLayouts(this.viewWidth);
        }
        if (canvas != null) {
            // With 5 visible items, the integer division puts the lines at 2 and 3 item heights,
            // bracketing the middle row.
            float topDividerY = getItemHeightScale() * (visibleItemsCount / 2);
            float bottomDividerY = getItemHeightScale() * (visibleItemsCount / 2 + 1);
            // With 2 visible items, the lower line would sit at the bottom edge, so it is raised
            // by 1dp.
            if (visibleItemsCount == 2) {
                bottomDividerY -= CommonUtil.dpToPx(getContext(), 1.0F);
            }

            canvas.drawLine(horizontalMargin, topDividerY, getWidth() - horizontalMargin, topDividerY, dividerPaint);
            canvas.drawLine(horizontalMargin, bottomDividerY, getWidth() - horizontalMargin, bottomDividerY, dividerPaint);
        }
        canvas.save();
        canvas.save();
        // The normal text starts one row above the view because buildVisibleText begins at
        // currentItem − (visible/2 + 1). That first line stays hidden until a downward drag pulls
        // it in.
        canvas.translate(0.0F, -getItemHeightScale() + this.additionalItemHeight / 2.0F + this.scrollOffset);

        if (this.normalItemsLayout != null) {
            this.normalItemsLayout.draw(canvas);
        }

        canvas.restore();
        if (this.selectedItemsLayout != null) {
            canvas.save();
            // Puts the selected text on row visible/2, the middle row. It is raised by
            // selectedTextOffset and moves with scrollOffset.
            canvas.translate(0.0F,
                    getItemHeightScale() * (this.visibleItemsCount / 2) + this.additionalItemHeight / 2.0F + -this.selectedTextOffset
                            + this.scrollOffset);
            this.selectedItemsLayout.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    private void updateLayouts(int width) {
        // A layout no wider than the new width is widened in place instead of rebuilt.
        if ((normalItemsLayout != null) && (normalItemsLayout.getWidth() <= width)) {
            normalItemsLayout.increaseWidthTo(width);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            normalItemsLayout = new StaticLayout(buildVisibleText(isScrolling), normalItemsPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F,
                    additionalItemHeight, false);
        } else {
            normalItemsLayout = StaticLayout.Builder.obtain(buildVisibleText(isScrolling), 0,
                    buildVisibleText(isScrolling).length(), normalItemsPaint, width).setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(additionalItemHeight, 1.0F).setIncludePad(false).build();
        }

        // The selected layout is built only while idle, because during a scroll the middle row is
        // drawn from the normal text.
        if ((!isScrolling) && ((selectedItemsLayout == null) || (selectedItemsLayout.getWidth() > width))) {
            String text = null;
            if (getWheelAdapter() != null) {
                text = getWheelAdapter().getItem(currentItem);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                selectedItemsLayout = new StaticLayout(buildSpannableText(text), selectedItemPaint,
                        width, Layout.Alignment.ALIGN_CENTER, 1.0F, additionalItemHeight, false);
            } else {
                selectedItemsLayout = StaticLayout.Builder.obtain(buildSpannableText(text), 0,
                        buildSpannableText(text).length(), selectedItemPaint, width)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setLineSpacing(additionalItemHeight, 1.0F)
                        .setIncludePad(false)
                        .build();
            }
        } else if (isScrolling) {
            selectedItemsLayout = null;
        } else {
            selectedItemsLayout.increaseWidthTo(width);
        }
    }

    /**
     * Appends scaleUnit to the text, shows the unit at 12sp and shortens the string from the end
     * until it measures narrower than the view. A null text yields an empty string.
     */
    private SpannableString buildSpannableText(String text) {
        if (text == null) {
            return new SpannableString("");
        }

        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DisplayDensityUtils.spToPx(getContext(), 12));
        String unitText = text + scaleUnit;
        int len = unitText.length();
        // 文字宽度超出控件宽度时逐步截断
        while (true) {
            SpannableString spannableString = new SpannableString(unitText);
            if (len > text.length()) {
                spannableString.setSpan(
                        absoluteSizeSpan,
                        text.length(),
                        unitText.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // The loop also stops once the length reaches zero, so text that never fits still
            // returns.
            if (Layout.getDesiredWidth(spannableString, selectedItemPaint) < viewWidth || len <= 0) {
                return spannableString;
            }
            unitText = unitText.substring(0, len);
            len--;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (getWheelAdapter() != null && motionEvent != null) {
            // Only gestures the detector does not consume reach the ACTION_UP check. A release
            // after a fling is left to the fling, while a release after a plain drag starts the
            // snap.
            if (gestureDetector != null && !gestureDetector.onTouchEvent(motionEvent)) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    finishScrolling();
                }

            }
        }
        // It always returns true so the view keeps receiving the rest of each gesture.
        return true;
    }

    /**
     * Returns the row height, cached once it is known from two layout lines. Until then it falls
     * back to an even share of the view height, which may be 0 before layout.
     */
    private int getItemHeightScale() {
        if (itemHeight != 0) {

            return itemHeight;
        }
        if ((normalItemsLayout != null) && (normalItemsLayout.getLineCount() >= 2)) {
            itemHeight = normalItemsLayout.getLineTop(2) - normalItemsLayout.getLineTop(1);
            return itemHeight;
        }
        AppLogger.infoLog(TAG, "mNormalItemsLayout");
        return getHeight() / visibleItemsCount;
    }

    private String getItemText(int itemIndex) {
        // Returns null when there is no adapter or no items, and also for out-of-range indices
        // when not circular. Those null rows stay blank at the list ends.
        if ((wheelAdapter == null) || (wheelAdapter.getItemsCount() == 0)) {
            return null;
        }
        int itemCount = wheelAdapter.getItemsCount();
        if (((itemIndex < 0) || (itemIndex >= itemCount)) && (!circularScroll)) {
            return null;
        }
        // Wraps indices in circular mode: with 10 items, -3 becomes 7 and 12 becomes 2.
        while (itemIndex < 0) {
            itemIndex = itemCount + itemIndex;
        }
        itemIndex %= itemCount;
        return wheelAdapter.getItem(itemIndex);
    }

    /**
     * Builds visible + 3 lines, centred on currentItem and separated by line separators. With 5
     * visible items that is indices currentItem − 3 to currentItem + 3.
     */
    private String buildVisibleText(boolean isScrolling) {
        StringBuilder stringBuilder = new StringBuilder(32);
        int i = visibleItemsCount / 2 + 1;
        int currentItem = this.currentItem;
        int maxIndex = currentItem + i;
        for (int index = currentItem - i; index <= maxIndex; index++) {
            // When idle, the current item's line is left empty because selectedItemsLayout draws
            // it with the larger paint.
            if ((isScrolling) || (index != this.currentItem)) {
                String text = getItemText(index);
                if (text != null) {
                    stringBuilder.append(truncateToWidth(text));
                }
            }
            if (index < maxIndex) {
                stringBuilder.append(System.lineSeparator());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Measures with the selected paint and drops trailing characters until the text is narrower
     * than the view or empty.
     */
    private String truncateToWidth(String text) {
        float desiredWidth = Layout.getDesiredWidth(text, selectedItemPaint);
        int len = text.length();
        while ((desiredWidth >= viewWidth) && (len > 0)) {
            text = text.substring(0, len);
            desiredWidth = Layout.getDesiredWidth(text, selectedItemPaint);
            len--;
        }
        return text;
    }

    public void setInterpolator(Interpolator interpolator) {
        if (this.scroller != null) {
            this.scroller.forceFinished(true);
        }
        // ScrollHandler reads this field on every message, so a running animation is stopped
        // before the Scroller is replaced.
        this.scroller = new Scroller(getContext(), interpolator);
    }

    /**
     * Null callbacks are ignored. Each added callback gets the new index on every change, and a
     * repeated add means repeated calls.
     */
    public void setVerticalWheelChangedListeners(TimeHourMinCallback callback) {
        if (callback != null) {
            this.changedListeners.add(callback);
        }
    }

    /**
     * WheelView当前滑动到了第几个item，从0开始
     *
     * @return 当前item的位置
     */
    public int getCurrScrollItem() {
        return this.currentItem;
    }

    public void setCurrentItem(int item) {
        // Nothing happens without an adapter or items.
        if ((this.wheelAdapter == null) || (this.wheelAdapter.getItemsCount() == 0)) {
            return;
        }
        int itemsCount = this.wheelAdapter.getItemsCount();
        // Out-of-range values are ignored when not circular and wrapped when circular, so -1 with
        // 10 items selects 9.
        if ((item < 0) || (item >= itemsCount)) {
            if (!this.circularScroll) {
                return;
            }
            while (item < 0) {
                item += itemsCount;
            }
            item %= itemsCount;
        }
        // Setting the same item does nothing, so listeners hear only real changes.
        if (item != this.currentItem) {
            // Both layouts are dropped and the offset cleared because the visible text depends on
            // currentItem. onDraw then rebuilds them around the new item.
            this.normalItemsLayout = null;
            this.selectedItemsLayout = null;
            this.scrollOffset = 0;
            this.currentItem = item;
            int currentItemTime = currentItem;

            for (TimeHourMinCallback callback : this.changedListeners) {
                if (callback != null) {
                    callback.onValueChanged(currentItemTime);
                }
            }

            invalidate();
            // The spoken description is the item text followed by the unit.
            setContentDescription(this.wheelAdapter.getItem(this.currentItem) + scaleUnit);
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
        }
    }

    /**
     * Removing both message kinds first ensures only one animation loop runs, whatever phase was
     * pending.
     */
    private void setNextMessage(int message) {
        if (null != scrollHandler) {
            scrollHandler.removeMessages(0);
            scrollHandler.removeMessages(1);
        }

        if (null != scrollHandler) {
            scrollHandler.sendEmptyMessage(message);
        }
    }

    /**
     * Snaps the text to the nearest row once a drag or fling ends, by animating the leftover
     * offset away.
     */
    private void finishScrolling() {
        if (wheelAdapter == null) {
            return;
        }

        lastScrollY = 0;
        int curY = scrollOffset;
        int height = getItemHeightScale();
        int itemIdex = currentItem;

        boolean needToIntervene;
        // A positive offset moves toward lower indices, so in a non-circular list it may only pass
        // the half-row mark when a lower item exists; a non-positive offset needs a higher one.
        if (curY > 0) {
            needToIntervene = itemIdex > 0;
        } else {
            needToIntervene = itemIdex < wheelAdapter.getItemsCount() - 1;
        }

        // Past half a row the snap goes on to the next item. With height 60 and offset 40, the
        // target becomes 40 − 61 = −21, and the handler turns that into one item change with a
        // small remainder.
        if ((circularScroll || needToIntervene) && Math.abs((float) curY) > height / 2.f) {
            if (curY < 0) {
                curY = curY + height + 1;
            } else {
                curY = curY - (height + 1);
            }
        }

        if (Math.abs(curY) > 1 && scroller != null) {
            // The Scroller starts at 0, matching lastScrollY reset above. Message 1 marks this as
            // the final phase.
            scroller.startScroll(0, 0, 0, curY, 400);
            setNextMessage(1);
        } else {
            // Offsets of at most 1px are settled at once without animation.
            scrollFinished = true;
            if (isScrolling) {
                for (Object obj : pendingObjects) {
                    ;
                }

                isScrolling = false;
            }

            normalItemsLayout = null;
            selectedItemsLayout = null;
            scrollOffset = 0;
            invalidate();
        }
    }

    public void setNormalItemsTextSize(int normalItemSize) {
        // The size is in sp. Existing layouts are kept, so the new size shows once they are
        // rebuilt, such as after the item changes.
        normalItemsTextSize = DisplayDensityUtils.spToPx(getContext(), normalItemSize);
        if (normalItemsPaint != null) {
            normalItemsPaint.setTextSize(normalItemsTextSize);
        }
    }

    public void setSelectedItemTextSize(int selectedItemSize) {
        selectedItemTextSize = DisplayDensityUtils.spToPx(getContext(), selectedItemSize);
        if (selectedItemPaint != null) {
            selectedItemPaint.setTextSize(selectedItemTextSize);
        }
    }

    public int getVisibleItemsCount() {
        return visibleItemsCount;
    }

    public WheelAdapter getWheelAdapter() {
        return wheelAdapter;
    }

    /**
     * 设置WheelView的数据适配器
     * @param adapter 数据适配器
     */
    public void setWheelAdapter(WheelAdapter adapter) {
        // Clearing the layouts and the offset makes the next draw show the new data.
        this.wheelAdapter = adapter;
        this.normalItemsLayout = null;
        this.selectedItemsLayout = null;
        this.scrollOffset = 0;
        invalidate();
    }

    public void setCurrScrollItem(int item) {
        setCurrentItem(item);
    }

    public void setCircularScroll(boolean circularScroll) {
        this.circularScroll = circularScroll;
        invalidate();

        // The layouts are cleared because the text at the list ends depends on whether indices
        // wrap.
        this.normalItemsLayout = null;
        this.selectedItemsLayout = null;
        this.scrollOffset = 0;
    }

    public void setChineseCharactersStyle(boolean chineseStyle) {
        this.chineseStyle = chineseStyle;
    }

    public void setFontTypeface(Typeface typeface) {
        if ((typeface != null) && (this.normalItemsPaint != null) && (this.selectedItemPaint != null)) {
            this.normalItemsPaint.setTypeface(typeface);
            this.selectedItemPaint.setTypeface(typeface);
            invalidate();
        }
    }

    public void setAdditionalItemHeight(float height) {
        // The value is in dp. The cached item height is not recomputed here once it is known.
        this.additionalItemHeight = CommonUtil.dpToPx(getContext(), height);
    }

    public void setMarginLeftAndRight(float marginValue) {
        this.horizontalMargin = marginValue;
    }

    /**
     * 设置显示在选中项后的单位
     * @param unit 单位
     */
    public void setScaleUnit(String unit) {
        // A null unit keeps the previous one.
        if (unit == null) {
            return;
        }
        scaleUnit = unit;
    }

    /**
     * Drives fling and snap animation by polling the Scroller on the view's looper. Each message
     * applies one step and re-posts itself until the Scroller finishes.
     */
    static final class ScrollHandler extends WeakHandler {
        @Override
        public final void onMessage(Object owner, Message message) {
            VerticalWheelView wheelView = (VerticalWheelView) owner;

            if (wheelView == null || message == null) {
                return;
            }

            if (wheelView.scroller == null) {
                return;
            }

            Scroller curScroller = wheelView.scroller;

            //Scroller的computeScrollOffset方法会执行一次计算
            curScroller.computeScrollOffset();
            final int currentY = curScroller.getCurrY();
            // The old reading minus the new one is the step, so a fling from Y 300 to 280 adds 20
            // to scrollOffset.
            final int lastScrollOffset = wheelView.lastScrollY - currentY;
            wheelView.lastScrollY = currentY;

            // 出现了滚动的情况
            if (0 != lastScrollOffset && !wheelView.scrollFinished && wheelView.wheelAdapter != null) {
                wheelView.scrollOffset += lastScrollOffset;
                int height = wheelView.getItemHeightScale();
                if (height != 0) {
                    // Uses the same index and clamping rules as a drag step, so a fling passes
                    // through items the same way a finger does.
                    int itemIdx = wheelView.scrollOffset / height;
                    int position = wheelView.currentItem - itemIdx;
                    final int itemsCount = wheelView.wheelAdapter.getItemsCount();

                    if (wheelView.circularScroll && itemsCount > 0) {
                        while (position < 0) {
                            position += itemsCount;
                        }
                        position %= itemsCount;
                    } else if (wheelView.isScrolling) {
                        if (position < 0) {
                            itemIdx = wheelView.currentItem;
                            position = 0;
                        } else if (position >= itemsCount) {
                            itemIdx = wheelView.currentItem - itemsCount + 1;
                            position = itemsCount - 1;
                        } else {
                            AppLogger.infoFormatted(TAG, "position = %{public}d, mWheelAdapter.getItemsCount() = %{public}d", position, itemsCount);
                        }
                    } else {
                        position = Math.min(Math.max(position, 0), itemsCount - 1);
                    }

                    int top = wheelView.scrollOffset;
                    if (position != wheelView.currentItem) {
                        // WheelView内部的当前条目已经发生了变更
                        wheelView.setCurrentItem(position);
                    } else {
                        wheelView.invalidate();
                    }

                    // scroll the text, so it looks smoothly changing
                    wheelView.scrollOffset = top - itemIdx * wheelView.getItemHeightScale();

                    int contentHeight = wheelView.getHeight();
                    if ((wheelView.scrollOffset > contentHeight) && (contentHeight != 0)) {
                        wheelView.scrollOffset = (wheelView.scrollOffset % contentHeight) + contentHeight;
                    }
                }
            }

            // Ends the Scroller as soon as it reaches its final Y, without waiting for its full
            // duration.
            if (Math.abs(currentY - curScroller.getFinalY()) <= 0) {
                curScroller.forceFinished(true);
            }

            if (!curScroller.isFinished()) {
                if (null != wheelView.scrollHandler) {
                    wheelView.scrollHandler.sendEmptyMessage(message.what);
                }
            } else if (message.what == 0) {
                wheelView.finishScrolling();
            } else {
                // When the snap phase ends the scroll is finished and idle state is restored. The
                // layouts are rebuilt so the selected row gets its own paint again.
                wheelView.scrollFinished = true;
                if (wheelView.isScrolling) {
                    for (Object obj : wheelView.pendingObjects) {
                        ;
                    }

                    wheelView.isScrolling = false;
                }

                wheelView.normalItemsLayout = null;
                wheelView.selectedItemsLayout = null;
                wheelView.scrollOffset = 0;

                // 重新绘制
                wheelView.invalidate();
            }
        }

        ScrollHandler(VerticalWheelView view) {
            super(view);
        }
    }
}
