/*
 * Keeps Resources in a size-bounded LRU cache, measuring each entry by the resource's own size and
 * reporting evicted resources to a registered listener. trimMemory maps Android memory-trim levels
 * to either clearing or halving the cache.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class LruResourceCache extends SizedLruCache implements ResourceCache {
    private ResourceCache.ResourceRemovedListener listener;

    public LruResourceCache(long sizeBytes) {
        super(sizeBytes);
    }

    @Override
    public final void setResourceRemovedListener(@NonNull ResourceCache.ResourceRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressLint("InlinedApi")
    public final void trimMemory(int level) {
        // Background level and above empties the cache; UI-hidden and above, or running-critical,
        // halves the current size, e.g. 40 MB trims to 20 MB; lower running levels do nothing.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clear();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            trimToSize(getCurrentSize() / 2);
        }
    }

    @Override
    @Nullable
    public final Resource remove(@NonNull DigestUpdatable key) {
        return (Resource) super.remove(key);
    }

    @Override
    public final int getSize(@Nullable Object resource) {
        Resource<?> value = (Resource) resource;
        if (value == null) {
            return super.getSize(null);
        }
        return value.getSize();
    }

    @Override
    @Nullable
    public final Resource put(@NonNull DigestUpdatable key, @Nullable Resource resource) {
        return (Resource) super.put(key, resource);
    }

    @Override
    public final void onItemEvicted(@NonNull Object key, @Nullable Object value) {
        // With no listener, evictions are not reported, and a null value is never reported.
        Resource<?> resource = (Resource) value;
        if (listener != null && resource != null) {
            listener.onResourceRemoved(resource);
        }
    }
}
