/*
 * Caches bitmaps by exact width, height and config in a grouped linked map, reusing Key objects
 * from a small pool so lookups need not allocate a new key each time. recycle and get each take a
 * key from the pool queue, or create one when the queue is empty, fill in the three attributes and
 * then store or look up the bitmap. String forms of the same three attributes come from buildKey.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.util.Util;

final class AttributeStrategy implements LruPoolStrategy {
    private final KeyPool keyPool = new KeyPool();
    private final GroupedLinkedMap<Key, Bitmap> cache = new GroupedLinkedMap<>();
    
    
    @VisibleForTesting
    static final class KeyPool extends BasePool {
        @Override
        protected final CacheKey create() {
            return new Key(this);
        }
    }
    
    /**
     * The fields are mutable so a pooled instance can be refilled; two keys are equal only when
     * all three attributes match, with config compared by identity.
     */
    @VisibleForTesting
    static final class Key implements CacheKey {
        private final KeyPool owner;
        int width;
        int height;
        Bitmap.Config config;
    
        public Key(KeyPool pool) {
            owner = pool;
        }
    
        @Override
        public final boolean equals(Object o) {
            if (o instanceof Key) {
                Key other = (Key) o;
                return width == other.width
                        && height == other.height
                        && config == other.config;
            }
            return false;
        }
        
        /**
         * Example: width 2, height 3 and a null config give 2*31+3 = 65, then 65*31+0 = 2015.
         */
        @Override
        public final int hashCode() {
            int result = width;
            result = 31 * result + height;
            result = 31 * result + (config != null ? config.hashCode() : 0);
            return result;
        }
        
        @Override
        public final String toString() {
            return buildKey(width, height, config);
        }
        
        /**
         * Puts the key back into the queue of the pool that created it, so a later recycle or get
         * call can reuse it.
         */
        @Override
        public final void release() {
            BasePool pool = owner;
            // keep at most 20 keys for reuse
            if (pool.queue.size() < 20) {
                pool.queue.offer(this);
            }
        }
    }

    @Override
    public final String getOrCreateKey(int width, int height, Bitmap.Config config) {
        // Returns only a display string. No pooled Key is taken.
        return buildKey(width, height, config);
    }

    @Override
    public final void recycle(Bitmap bitmap) {
        BasePool pool = keyPool;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap.Config config = bitmap.getConfig();
        // A null poll means the pool is empty, so a fresh Key bound to this pool is created
        // instead.
        CacheKey pooled = (CacheKey) pool.queue.poll();
        Key key = (Key) (pooled == null ? pool.create() : pooled);
        key.width = width;
        key.height = height;
        key.config = config;
        cache.put(key, bitmap);
    }

    @Override
    public final Bitmap get(int width, int height, Bitmap.Config config) {
        BasePool pool = keyPool;
        CacheKey pooled = (CacheKey) pool.queue.poll();
        Key key = (Key) (pooled == null ? pool.create() : pooled);
        key.width = width;
        key.height = height;
        key.config = config;
        return cache.get(key);
    }

    @Override
    public final Bitmap getDirtyBitmap() {
        return cache.removeLast();
    }

    @Override
    public final int sizeOf(Bitmap bitmap) {
        // The size in bytes comes from Glide's Util.getBitmapByteSize.
        return Util.getBitmapByteSize(bitmap);
    }

    @Override
    public final String keyOf(Bitmap bitmap) {
        return buildKey(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    @Override
    public final String toString() {
        return "AttributeStrategy:\n  " + cache;
    }

    /**
     * Example: 100, 50 and ARGB_8888 give "[100x50], ARGB_8888".
     */
    static String buildKey(int width, int height, Bitmap.Config config) {
        return "[" + width + "x" + height + "], " + config;
    }
}
