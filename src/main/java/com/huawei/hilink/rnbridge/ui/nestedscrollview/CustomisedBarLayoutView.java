package com.huawei.hilink.rnbridge.ui.nestedscrollview;

import android.content.Context;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.core.BarLayoutRunnable;

/**
 * The app bar of the collapsing header screens, full width at the top of the coordinator layout.
 * Like the coordinator layout it lays itself out again after each layout request.
 */
public class CustomisedBarLayoutView extends AppBarLayout {
    private final Runnable refresh = new BarLayoutRunnable(this);

    public CustomisedBarLayoutView(Context context) {
        super(context);
        setLayoutParams(new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(refresh);
    }

    /**
     * Measures the bar at its width (height as its content needs) and lays it out in place.
     */
    public static void refreshLayout(CustomisedBarLayoutView view) {
        view.measure(MeasureSpec.makeMeasureSpec(view.getWidth(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getTop() + view.getMeasuredHeight());
    }
}
