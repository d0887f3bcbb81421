package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * A transform that does nothing. Useful as a placeholder.
 *
 */
public final class IdentityTransform<T> implements Transformation<T> {

    /**
     * A single raw-typed instance is shared for every T.
     */
    @SuppressWarnings("rawtypes")
    private static final Transformation<?> instance;

    static {
        instance = new IdentityTransform();
    }

    private IdentityTransform() {
        // Do nothing.
    }

    @SuppressWarnings("rawtypes")
    @NonNull
    public static <T> IdentityTransform<T> getInstance() {
        // The shared instance keeps no state of type T, so the unchecked cast is safe.
        return (IdentityTransform) instance;
    }

    /**
     * Returns the same resource unchanged, ignoring outWidth and outHeight.
     */
    @Override
    @NonNull
    public final Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth,
            int outHeight) {
        return resource;
    }

    /**
     * Adds nothing to the digest, so every use of this transform produces the same key.
     */
    @Override
    public final void updateDigest(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }
}
