/*
 * Glide bitmap transformation that delegates to TransformationUtils.centerInside. That call
 * returns the bitmap unchanged when it already fits the target size, and otherwise scales it down,
 * keeping its aspect ratio, until it fits. The class keeps no state, so every instance is
 * interchangeable: equality, hash code and disk-cache key all come from one fixed identifier
 * string.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public final class CenterInside extends BitmapTransformation {
    /**
     * Bytes of the identifier in Glide's key charset, computed once so that updateDiskCacheKey
     * does not re-encode the string on each call.
     */
    private static final byte[] ID = "com.bumptech.glide.load.resource.bitmap.CenterInside".getBytes(CenterInside.CHARSET);

    @Override
    protected final Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap decoded, int resourceWidth, int resourceHeight) {
        return TransformationUtils.centerInside(pool, decoded, resourceWidth, resourceHeight);
    }

    @Override
    public final boolean equals(Object o) {
        // Any two instances are equal because there are no parameters, which matches the constant
        // hash code below.
        return o instanceof CenterInside;
    }

    @Override
    public final int hashCode() {
        return "com.bumptech.glide.load.resource.bitmap.CenterInside".hashCode();
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Feeds the same bytes for every instance, so results cached by one instance can be reused
        // by another.
        messageDigest.update(ID);
    }
}
