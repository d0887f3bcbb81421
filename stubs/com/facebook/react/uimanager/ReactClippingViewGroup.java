// Stand-in for React Native's com.facebook.react.uimanager.ReactClippingViewGroup: a view group that can leave out
// children outside its visible rect.
package com.facebook.react.uimanager;

import android.graphics.Rect;

public interface ReactClippingViewGroup {
    void updateClippingRect();

    void getClippingRect(Rect outClippingRect);

    void setRemoveClippedSubviews(boolean removeClippedSubviews);

    boolean getRemoveClippedSubviews();
}
