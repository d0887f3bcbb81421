/*
 * Looks up cached lists of classes keyed by a triple of data, result and transcode classes. A
 * single MultiClassKey is pooled in an AtomicReference and refilled for each lookup to avoid an
 * allocation per call. The cache map is public, and reads lock on the map itself.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ResourceClassCache {
    private final AtomicReference<MultiClassKey> keyHolder = new AtomicReference<>();
    public final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();

    @Nullable
    public final List<Class<?>> get(@NonNull Class<?> dataClass, @NonNull Class<?> resultClass, @NonNull Class<?> transcodeClass) {
        // Reuse a pooled key so a lookup does not allocate a new one each time.
        MultiClassKey key = this.keyHolder.getAndSet(null);
        // getAndSet(null) gives this caller sole use of the pooled key, so a concurrent caller
        // sees null and builds its own key instead of overwriting these fields mid-lookup.
        if (key == null) {
            key = new MultiClassKey(dataClass, resultClass, transcodeClass);
        } else {
            key.first = dataClass;
            key.second = resultClass;
            key.third = transcodeClass;
        }
        List<Class<?>> result;
        // ArrayMap is not thread-safe, so any code writing to the public cache must lock this same
        // map object.
        synchronized (this.cache) {
            result = this.cache.get(key);
        }
        // The key goes back to the pool only after the lookup; when several threads return keys,
        // the last one stored is kept. A miss returns null.
        this.keyHolder.set(key);
        return result;
    }
}
