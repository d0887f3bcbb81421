/*
 * Mutable style settings for a view: border, shadow, corner radius, padding, stroke, gradient
 * colors, text color and size, alpha, gravity, and a list of color items with a selected index
 * that starts at -1, outside the list's index range.
 */
package app.core;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

public final class ViewStyle {
    @ColorInt
    int borderColor;
    ColorAttributes shadow;
    boolean hasBorder;
    int radius;
    int padding;
    int strokeWidth;

    @ColorInt
    int[] colors = null;
    public int textColor;
    public int textSize;
    public int alpha = 0;
    public int gravity = 0;

    final List<ColorAttributes> items = new ArrayList<>();
    int selectedIndex = -1;
}
