// Stand-in for react-native-gesture-handler's com.swmansion.gesturehandler.react.RNGestureHandlerRootViewManager ("GestureHandlerRootView"): a plain view manager whose views are FrameLayouts holding their React children.
package com.swmansion.gesturehandler.react;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class RNGestureHandlerRootViewManager extends ViewGroupManager<FrameLayout> {
    @Override
    public String getName() {
        return "GestureHandlerRootView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
