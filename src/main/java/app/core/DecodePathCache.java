package app.core;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A cache of load paths keyed by data, resource and transcode class.
 *
 */
public final class DecodePathCache {
    /**
     * A path marking that no path exists for a data class, resource class and transcode class
     * combination.
     */
    public static final LoadPath<?, ?, ?> emptyDecodePath;
    /**
     * ArrayMap is not thread-safe, so lookups synchronize on this map.
     */
    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    private final AtomicReference<MultiClassKey> keyRef = new AtomicReference<>();

    static {
        // The sentinel uses Object for all three classes and a single decode path with no
        // decoders.
        List decoders = Collections.emptyList();
        DecodePath decodePath = new DecodePath<>(
                Object.class,
                Object.class,
                Object.class,
                decoders,
                new ListPool<>(),
                null);
        emptyDecodePath = new LoadPath<>(
                Object.class,
                Object.class,
                Object.class,
                Collections.singletonList(decodePath),
                null);
    }

    public static boolean isEmptyPath(@Nullable LoadPath<?, ?, ?> path) {
        // Compares with the shared sentinel. A null path gives false.
        return emptyDecodePath.equals(path);
    }

    @SuppressWarnings("unchecked") // Casting to a valid LoadPath.
    @Nullable
    public final <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
             Class<Data> dataClass,
             Class<TResource> resourceClass,
             Class<Transcode> transcodeClass) {
        // Taking the shared key atomically gives this call sole use of it. A concurrent caller
        // finds null and builds its own key.
        MultiClassKey key = keyRef.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.first = dataClass;
        key.second = resourceClass;
        key.third = transcodeClass;

        final LoadPath<Data, TResource, Transcode> path;
        // The key stays private until the lookup ends. Handing it back earlier would let another
        // caller change its classes during the lookup.
        synchronized (cache) {
            path = (LoadPath<Data, TResource, Transcode>) cache.get(key);
        }
        // Return the key for reuse by the next lookup.
        keyRef.set(key);

        return path;
    }
}
