// Stand-in for @react-native-community/viewpager's com.reactnativecommunity.viewpager.ReactViewPagerManager ("RNCViewPager"): a plain view manager whose views are FrameLayouts holding their React children.
package com.reactnativecommunity.viewpager;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class ReactViewPagerManager extends ViewGroupManager<FrameLayout> {
    @Override
    public String getName() {
        return "RNCViewPager";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
