package app.core;

import android.graphics.Bitmap;

/**
 * Bitmaps kept for reuse by the image loader. put and putBitmap are the same operation under the
 * two names its users call; each falls back to the other, so a pool implements one.
 */
public interface BitmapPool {
    default void put(Bitmap bitmap) {
        putBitmap(bitmap);
    }

    default void putBitmap(Bitmap bitmap) {
        put(bitmap);
    }

    /**
     * A cleared bitmap of this size and config (a new one when none is pooled).
     */
    Bitmap getBitmap(int width, int height, Bitmap.Config config);

    /**
     * Like getBitmap, but the content may be left as it was.
     */
    Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config);

    void clearMemory();

    void trimMemory(int level);
}
