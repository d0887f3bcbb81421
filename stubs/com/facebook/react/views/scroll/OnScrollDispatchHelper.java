// Stand-in for React Native's com.facebook.react.views.scroll.OnScrollDispatchHelper: decides whether a scroll
// change is worth an event and works out the fling velocity from the last two changes.
package com.facebook.react.views.scroll;

import android.os.SystemClock;

public class OnScrollDispatchHelper {
    private static final int MIN_EVENT_SEPARATION_MS = 10;

    private int prevX = Integer.MIN_VALUE;
    private int prevY = Integer.MIN_VALUE;
    private float xFlingVelocity = 0;
    private float yFlingVelocity = 0;
    private long lastScrollEventTimeMs = -(MIN_EVENT_SEPARATION_MS + 1);

    /** True when the position changed and enough time passed since the last dispatched change. */
    public boolean onScrollChanged(int x, int y) {
        long now = SystemClock.uptimeMillis();
        boolean shouldDispatch = now - lastScrollEventTimeMs > MIN_EVENT_SEPARATION_MS || prevX != x || prevY != y;
        if (now - lastScrollEventTimeMs != 0 && prevX != Integer.MIN_VALUE) {
            xFlingVelocity = (float) (x - prevX) / (now - lastScrollEventTimeMs);
            yFlingVelocity = (float) (y - prevY) / (now - lastScrollEventTimeMs);
        }
        lastScrollEventTimeMs = now;
        prevX = x;
        prevY = y;
        return shouldDispatch;
    }

    public float getXFlingVelocity() {
        return xFlingVelocity;
    }

    public float getYFlingVelocity() {
        return yFlingVelocity;
    }
}
