// Stand-in for React Native's com.facebook.react.uimanager.MeasureSpecAssertions: React lays views out itself, so
// a React view must be measured with exact specs.
package com.facebook.react.uimanager;

import android.view.View;

public class MeasureSpecAssertions {
    private MeasureSpecAssertions() {
    }

    public static void assertExplicitMeasureSpec(int widthMeasureSpec, int heightMeasureSpec) {
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                || View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            throw new IllegalStateException("A catalyst view must have an explicit width and height given to it. "
                    + "This should normally happen as part of the standard catalyst UI framework.");
        }
    }
}
