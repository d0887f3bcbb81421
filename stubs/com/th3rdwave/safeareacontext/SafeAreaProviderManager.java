// Stand-in for react-native-safe-area-context's com.th3rdwave.safeareacontext.SafeAreaProviderManager ("RNCSafeAreaProvider"): a plain view manager whose views are FrameLayouts holding their React children.
package com.th3rdwave.safeareacontext;

import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class SafeAreaProviderManager extends ViewGroupManager<FrameLayout> {
    public SafeAreaProviderManager(ReactApplicationContext reactContext) {
    }

    @Override
    public String getName() {
        return "RNCSafeAreaProvider";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
