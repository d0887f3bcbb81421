/*
 * Bitmap pool that keeps nothing: returned bitmaps are recycled at once and every request creates
 * a new bitmap. Clean and dirty requests therefore behave the same, and clearing or trimming has
 * nothing to free.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class NonPoolingBitmapPool
        implements BitmapPool {
    @Override
    public void putBitmap(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    @NonNull
    public final Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    @NonNull
    public final Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public final void clearMemory() {
    }

    @Override
    public final void trimMemory(int level) {
    }
}
