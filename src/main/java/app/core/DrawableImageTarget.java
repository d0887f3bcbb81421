/*
 * Shows a loaded resource in the wrapped ImageView as a Drawable. A null resource clears the
 * image, and any other type fails the cast.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public final class DrawableImageTarget extends AnimatableImageTarget {
    protected final void setResource(@Nullable Object obj) {
        ((ImageView) this.view).setImageDrawable((Drawable) obj);
    }

    public DrawableImageTarget(ImageView imageView) {
        super(imageView);
    }
}
