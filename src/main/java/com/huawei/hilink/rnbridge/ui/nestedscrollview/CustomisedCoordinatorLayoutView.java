package com.huawei.hilink.rnbridge.ui.nestedscrollview;

import android.content.Context;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.core.CoordinatorLayoutRunnable;

/**
 * The coordinator layout of the collapsing header screens. React Native lays out only its own
 * views, so each layout request is answered by measuring and laying out again on the next frame.
 */
public class CustomisedCoordinatorLayoutView extends CoordinatorLayout {
    private final Runnable deferredAction = new CoordinatorLayoutRunnable(this);

    public CustomisedCoordinatorLayoutView(Context context) {
        super(context);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        post(deferredAction);
    }

    /**
     * Measures the view at its current size and lays it out in place.
     */
    public static void runDeferredAction(CustomisedCoordinatorLayoutView view) {
        view.measure(MeasureSpec.makeMeasureSpec(view.getWidth(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(view.getHeight(), MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
