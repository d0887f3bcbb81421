package com.huawei.hilink.rnbridge.ui.nestedscrollview;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * JavaScript's "HWCollapsingToolbarLayout": the collapsing header inside "HWAppBarLayout".
 */
public class CustomisedCollapsingToolbarManager extends ViewGroupManager<CustomisedCollapsingToolbarView> {
    private static final String REACT_CLASS = "HWCollapsingToolbarLayout";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public CustomisedCollapsingToolbarView createViewInstance(ThemedReactContext reactContext) {
        return new CustomisedCollapsingToolbarView(reactContext);
    }
}
