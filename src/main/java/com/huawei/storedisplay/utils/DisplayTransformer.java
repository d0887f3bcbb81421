/*
 * Attached to a ViewPager, it enlarges the card being scrolled toward and shrinks the one being
 * left, interpolating scale between 0.72 and 0.82 from the scroll offset. It also times page
 * selections: a selection within CLOSE_THUMB_DELAY of the previous one sets a flag that stays set
 * until setIsChangeItem clears it. The constructor registers the instance as a page change
 * listener, and selected positions are forwarded to the adapter.
 */
package com.huawei.storedisplay.utils;

import static com.huawei.storedisplay.utils.ConstantCarousel.CLOSE_THUMB_DELAY;
import static com.huawei.storedisplay.utils.ConstantCarousel.DEFAULT_CARD_CHANGE;
import static com.huawei.storedisplay.utils.ConstantCarousel.DEFAULT_SCALE;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.huawei.storedisplay.adapter.ContentAdapter;

/**
 * Transformer util
 *
 */
public class DisplayTransformer implements ViewPager.PageTransformer, ViewPager.OnPageChangeListener {
    /**
     * Offset from the previous onPageScrolled call; a smaller new offset means the scroll is
     * moving back toward the lower page.
     */
    private float mLastOffset;
    private ViewPager mViewPager;
    private ContentAdapter mAdapter;
    private boolean mIsChangeItem = false;
    private long mCurrentTime = 0;

    /**
     * 构造函数
     *
     * @param pager pager
     * @param adapter                         adapter
     */
    public DisplayTransformer(ViewPager pager, ContentAdapter adapter) {
        mViewPager = pager;
        mViewPager.addOnPageChangeListener(this);
        mAdapter = adapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        boolean scrollToRight = mLastOffset > positionOffset;
        int currentIndex = position;
        int nextIndex;
        float changeSize = positionOffset;
        // Moving forward, position heads toward position + 1. Moving back, the roles swap:
        // position + 1 is the card being left and changeSize counts from it, so offset 0.3 gives
        // 0.7.
        if (!scrollToRight) {
            nextIndex = currentIndex  + 1;
        } else {
            nextIndex = currentIndex;
            currentIndex += 1;
            changeSize = 1 - positionOffset;
        }
        // On the last page the neighbour index equals the count, so nothing is scaled.
        if (nextIndex > mAdapter.getCount() - 1 || currentIndex > mAdapter.getCount() - 1) {
            return;
        }

        RelativeLayout current = mAdapter.getCardViewAt(currentIndex);
        if (current != null && current.getParent() != null) {
            // Example: changeSize 0.3 gives current 0.72 + 0.7 × 0.1 = 0.79 and next 0.72 + 0.3 ×
            // 0.1 = 0.75.
            float scale = DEFAULT_SCALE + (1 - changeSize) * DEFAULT_CARD_CHANGE;
            current.setScaleX(scale);
            current.setScaleY(scale);
        }
        RelativeLayout next = mAdapter.getCardViewAt(nextIndex);
        if (next != null && next.getParent() != null) {
            float scale = DEFAULT_SCALE + changeSize * DEFAULT_CARD_CHANGE;
            next.setScaleX(scale);
            next.setScaleY(scale);
        }
        mLastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int i) {
        // The first selection compares against 0 and is never flagged; later ones within 10,000 ms
        // of the previous one are.
        if (System.currentTimeMillis() - mCurrentTime < CLOSE_THUMB_DELAY) {
            mIsChangeItem = true;
        }
        mCurrentTime = System.currentTimeMillis();
        if (mAdapter != null) {
            mAdapter.setPageSelectedPosition(i);
        }
    }

    /**
     * 页面变换，不做处理
     *
     * @param view     view
     * @param position position
     */
    @Override
    public void transformPage(@NonNull View view, float position) {
    }

    /**
     * 滚动状态变化，不做处理
     *
     * @param state state
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 是否在短时间内切换过页面
     *
     * @return 是否切换过页面
     */
    public boolean isChangeItem() {
        return mIsChangeItem;
    }

    /**
     * 设置是否切换过页面
     *
     * @param changeItem 是否切换过页面
     */
    public void setIsChangeItem(boolean changeItem) {
        mIsChangeItem = changeItem;
    }

    /**
     * 获取最近一次选中页面的时间
     *
     * @return 时间戳（毫秒）
     */
    public long getCurrentTime() {
        return mCurrentTime;
    }
}
