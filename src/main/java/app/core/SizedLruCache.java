package app.core;

import com.bumptech.glide.util.LruCache;

/**
 * Glide's size-bounded LRU cache with clear, the name the resource cache gives emptying it.
 */
class SizedLruCache extends LruCache<Object, Object> {
    SizedLruCache(long size) {
        super(size);
    }

    public void clear() {
        clearMemory();
    }
}
