/*
 * LRU bitmap cache whose maxSize is counted in bytes of pixel data rather than in entries.
 */
package app.core;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapSizer extends LruCache<String, Bitmap> {

    final ThumbnailLoader loader;

    public BitmapSizer(ThumbnailLoader loader, int maxSize) {
        super(maxSize);
        this.loader = loader;
    }

    @Override
    protected final int sizeOf(String key, Bitmap bitmap) {
        // Row bytes times height gives the pixel buffer size; a null value counts as 1.
        return bitmap == null ? 1 : bitmap.getRowBytes() * bitmap.getHeight();
    }
}
