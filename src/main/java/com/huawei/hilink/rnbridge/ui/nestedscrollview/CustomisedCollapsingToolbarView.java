/*
 * Collapsing toolbar that fills its AppBarLayout parent in both dimensions, fits system windows
 * and starts with its content scrim hidden, with that change animated.
 */
package com.huawei.hilink.rnbridge.ui.nestedscrollview;

import android.content.Context;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class CustomisedCollapsingToolbarView extends CollapsingToolbarLayout {
    public CustomisedCollapsingToolbarView(Context context) {
        super(context);
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, AppBarLayout.LayoutParams.MATCH_PARENT);
        setScrimsShown(false, true);
        setLayoutParams(params);
        setFitsSystemWindows(true);
    }
}
