/*
 * Plain holder grouping a bitmap, its target ImageView and text.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ImageHolder {
    Bitmap bitmap;
    ImageView imageView;
    String text;
}
