// Stand-in for React Native's com.facebook.react.uimanager.PixelUtil: converts between pixels and the
// density-independent points JavaScript uses.
package com.facebook.react.uimanager;

import android.content.res.Resources;

public class PixelUtil {
    private PixelUtil() {
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static float toPixelFromDIP(double value) {
        return (float) (value * density());
    }

    public static float toDIPFromPixel(float value) {
        return value / density();
    }
}
