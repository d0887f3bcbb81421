/*
 * Exposes a CoordinatorLayout-based container to React Native as HWCoordinatorLayout. Children are
 * added as usual, but a NestedScrollView child gets full-size coordinator layout params with the
 * app bar scrolling behavior. This lets it lay out below an AppBarLayout and scroll together with
 * it.
 */
package com.huawei.hilink.rnbridge.ui.nestedscrollview;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.google.android.material.appbar.AppBarLayout;

public class CustomisedCoordinatorLayoutManager extends ViewGroupManager<CustomisedCoordinatorLayoutView> {
    private static final String REACT_CLASS = "HWCoordinatorLayout";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public CustomisedCoordinatorLayoutView createViewInstance(ThemedReactContext reactContext) {
        return new CustomisedCoordinatorLayoutView(reactContext);
    }

    @Override
    public void addView(CustomisedCoordinatorLayoutView parent, View child, int index) {
        super.addView(parent, child, index);
        // Other child types keep the params React assigned; only the scroll view needs the
        // behavior to link with the app bar.
        if (child instanceof NestedScrollView) {
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
            lp.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            child.setLayoutParams(lp);
        }
    }
}
