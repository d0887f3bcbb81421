// Stand-in for React Native's com.facebook.react.uimanager.events.NativeGestureUtil: tells the React root that a
// native view took over a touch gesture, so JavaScript's touch for it is cancelled.
package com.facebook.react.uimanager.events;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.facebook.react.ReactRootView;

public class NativeGestureUtil {
    private NativeGestureUtil() {
    }

    public static void notifyNativeGestureStarted(View view, MotionEvent event) {
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof ReactRootView)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((ReactRootView) parent).onChildStartedNativeGesture(event);
        }
    }
}
