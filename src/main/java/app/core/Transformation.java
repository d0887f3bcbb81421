package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * Transforms a decoded resource (scale, crop, per frame). Being a cache key part, it adds itself
 * to the disk cache key digest; updateDigest and updateDiskCacheKey are that one operation under
 * two names, each falling back to the other.
 *
 * @param <T> the resource type
 */
public interface Transformation<T> extends DigestUpdatable {
    @NonNull
    Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight);

    @Override
    default void updateDigest(@NonNull MessageDigest messageDigest) {
        updateDiskCacheKey(messageDigest);
    }

    default void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        updateDigest(messageDigest);
    }
}
