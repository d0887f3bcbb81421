/*
 * Plain mutable holder of image display settings, with no behavior of its own.
 */
package app.core;

import android.widget.ImageView;

public class ImageConfig {
    public float alpha;
    public boolean checked;
    public boolean enabled;
    public boolean hasBorder;
    public String label;
    public ImageView.ScaleType scaleType;
    public float scale;
    public String subtitle;
    public String title;
}
