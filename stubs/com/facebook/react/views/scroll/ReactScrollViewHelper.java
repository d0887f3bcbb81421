// Stand-in for React Native's com.facebook.react.views.scroll.ReactScrollViewHelper: sends a scroll view's scroll
// events (offset, size, velocity) to JavaScript.
package com.facebook.react.views.scroll;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class ReactScrollViewHelper {
    private ReactScrollViewHelper() {
    }

    public static void emitScrollEvent(ViewGroup scrollView, float xVelocity, float yVelocity) {
        emit(scrollView, "topScroll", xVelocity, yVelocity);
    }

    public static void emitScrollBeginDragEvent(ViewGroup scrollView) {
        emit(scrollView, "topScrollBeginDrag", 0, 0);
    }

    public static void emitScrollEndDragEvent(ViewGroup scrollView, float xVelocity, float yVelocity) {
        emit(scrollView, "topScrollEndDrag", xVelocity, yVelocity);
    }

    private static void emit(ViewGroup scrollView, String eventName, float xVelocity, float yVelocity) {
        if (!(scrollView.getContext() instanceof ReactContext)) {
            return;
        }
        View content = scrollView.getChildAt(0);
        WritableMap offset = Arguments.createMap();
        offset.putDouble("x", PixelUtil.toDIPFromPixel(scrollView.getScrollX()));
        offset.putDouble("y", PixelUtil.toDIPFromPixel(scrollView.getScrollY()));
        WritableMap contentSize = Arguments.createMap();
        contentSize.putDouble("width", PixelUtil.toDIPFromPixel(content == null ? 0 : content.getWidth()));
        contentSize.putDouble("height", PixelUtil.toDIPFromPixel(content == null ? 0 : content.getHeight()));
        WritableMap layout = Arguments.createMap();
        layout.putDouble("width", PixelUtil.toDIPFromPixel(scrollView.getWidth()));
        layout.putDouble("height", PixelUtil.toDIPFromPixel(scrollView.getHeight()));
        WritableMap velocity = Arguments.createMap();
        velocity.putDouble("x", xVelocity);
        velocity.putDouble("y", yVelocity);
        WritableMap event = Arguments.createMap();
        event.putMap("contentOffset", offset);
        event.putMap("contentSize", contentSize);
        event.putMap("layoutMeasurement", layout);
        event.putMap("velocity", velocity);
        event.putInt("target", scrollView.getId());
        ((ReactContext) scrollView.getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(scrollView.getId(), eventName, event);
    }
}
