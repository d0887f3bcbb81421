/*
 * Plain mutable holder of color stops, gradient geometry, corner, stroke and visibility settings,
 * with no methods and no defaults beyond Java's zero values.
 */
package app.core;

import androidx.annotation.ColorInt;

final class ColorAttributes {
    int alpha;
    @ColorInt
    int[] colorStops;
    int cornerRadius;
    boolean enabled;
    int endX;
    int endY;
    int gradientType;
    int startX;
    int startY;
    int strokeWidth;
    boolean visible;
}
