package app.core;

import androidx.annotation.NonNull;

/**
 * A decoded image resource held by the image loader: its class, the value, its size in bytes for
 * the caches, and recycle to give its memory back (to the bitmap pool where it came from).
 *
 * @param <Z> the value's type
 */
public interface Resource<Z> {
    @NonNull
    Class<Z> getResourceClass();

    @NonNull
    Z get();

    int getSize();

    void recycle();
}
