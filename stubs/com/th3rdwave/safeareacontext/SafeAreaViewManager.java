// Stand-in for react-native-safe-area-context's com.th3rdwave.safeareacontext.SafeAreaViewManager ("RNCSafeAreaView"): a plain view manager whose views are FrameLayouts holding their React children.
package com.th3rdwave.safeareacontext;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class SafeAreaViewManager extends ViewGroupManager<FrameLayout> {
    @Override
    public String getName() {
        return "RNCSafeAreaView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
