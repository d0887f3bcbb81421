// Stand-in for React Native's com.facebook.react.uimanager.ReactClippingViewGroupHelper: works out the part of a
// view its parents leave visible, in the view's own coordinates.
package com.facebook.react.uimanager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

public class ReactClippingViewGroupHelper {
    private ReactClippingViewGroupHelper() {
    }

    public static void calculateClippingRect(View view, Rect outputRect) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            outputRect.setEmpty();
            return;
        }
        if (parent instanceof ReactClippingViewGroup
                && ((ReactClippingViewGroup) parent).getRemoveClippedSubviews()) {
            Rect parentRect = new Rect();
            ((ReactClippingViewGroup) parent).getClippingRect(parentRect);
            parentRect.offset(-view.getLeft(), -view.getTop());
            parentRect.offset(view.getScrollX(), view.getScrollY());
            outputRect.set(view.getScrollX(), view.getScrollY(), view.getScrollX() + view.getWidth(),
                    view.getScrollY() + view.getHeight());
            if (!outputRect.intersect(parentRect)) {
                outputRect.setEmpty();
            }
            return;
        }
        view.getDrawingRect(outputRect);
    }
}
