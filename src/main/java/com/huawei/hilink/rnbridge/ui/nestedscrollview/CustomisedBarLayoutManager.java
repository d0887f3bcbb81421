package com.huawei.hilink.rnbridge.ui.nestedscrollview;

import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.google.android.material.appbar.AppBarLayout;

/**
 * JavaScript's "HWAppBarLayout": the app bar inside "HWCoordinatorLayout". A collapsing toolbar
 * child scrolls away with the content and stays collapsed until the content is back at its top.
 */
public class CustomisedBarLayoutManager extends ViewGroupManager<CustomisedBarLayoutView> {
    private static final String REACT_CLASS = "HWAppBarLayout";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public CustomisedBarLayoutView createViewInstance(ThemedReactContext reactContext) {
        return new CustomisedBarLayoutView(reactContext);
    }

    @Override
    public void addView(CustomisedBarLayoutView parent, View child, int index) {
        super.addView(parent, child, index);
        if (child instanceof CustomisedCollapsingToolbarView) {
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) child.getLayoutParams();
            lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            child.setLayoutParams(lp);
        }
    }
}
