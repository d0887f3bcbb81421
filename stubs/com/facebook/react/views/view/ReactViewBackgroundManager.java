// Stand-in for React Native's com.facebook.react.views.view.ReactViewBackgroundManager: paints a React view's
// background colour.
package com.facebook.react.views.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

public class ReactViewBackgroundManager {
    private final View view;

    public ReactViewBackgroundManager(View view) {
        this.view = view;
    }

    public void setBackgroundColor(int color) {
        if (color == 0 && view.getBackground() == null) {
            return;
        }
        view.setBackground(new ColorDrawable(color));
    }
}
