/*
 * Shows a loaded resource in the wrapped ImageView as a Bitmap; any other resource type fails the
 * cast.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapImageTarget extends AnimatableImageTarget {
    protected final void setResource(Object resource) {
        ((ImageView) this.view).setImageBitmap((Bitmap) resource);
    }

    public BitmapImageTarget(ImageView imageView) {
        super(imageView);
    }
}
