package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A resource that holds a drawable; get hands out a fresh copy from the drawable's constant state
 * where it has one, so each user may change its own copy's bounds and alpha.
 */
abstract class BaseDrawableResource<T extends Drawable> implements Resource<T> {
    protected final T drawable;

    BaseDrawableResource(T drawable) {
        if (drawable == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.drawable = drawable;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public final T get() {
        Drawable.ConstantState state = drawable.getConstantState();
        if (state == null) {
            return drawable;
        }
        return (T) state.newDrawable();
    }
}
