/*
 * Sums the red, green and blue channels of every added color and counts how many colors were
 * added.
 */
package app.core;

import android.graphics.Color;

public class ColorAccumulator {
    public static final String TAG = ColorAccumulator.class.getSimpleName();
    public int red = 0;
    public int green = 0;
    public int blue = 0;
    public int count = 0;

    /**
     * Each channel is 0 to 255, so a sum overflows int only after roughly 8.4 million colors.
     */
    public final void addColor(int color) {
        this.red += Color.red(color);
        this.green += Color.green(color);
        this.blue += Color.blue(color);
        this.count++;
    }
}
