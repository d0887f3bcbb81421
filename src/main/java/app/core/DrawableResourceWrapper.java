/*
 * Wraps a Drawable as a resource whose size estimate comes from its intrinsic dimensions and whose
 * recycle step does nothing.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

final class DrawableResourceWrapper extends BaseDrawableResource<Drawable> {
    @Override
    @NonNull
    public final Class<Drawable> getResourceClass() {
        return (Class<Drawable>) drawable.getClass();
    }

    DrawableResourceWrapper(Drawable drawable) {
        super(drawable);
    }

    @Override
    public final int getSize() {
        // Assumes four bytes per pixel, so 10x20 gives 200<<2 = 800. A negative product, as when
        // one intrinsic dimension is -1, is clamped to 1.
        return Math.max(1, (drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight()) << 2);
    }

    @Override
    public final void recycle() {
    }
}
