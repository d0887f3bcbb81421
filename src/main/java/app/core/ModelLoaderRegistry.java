/*
 * Registry that keeps model-to-data loader factories in a multi-factory and caches, per model
 * class, the unmodifiable loader list built from them. Lookups fill the cache lazily. Adding or
 * replacing a factory clears the whole cache, so later lookups rebuild from the new set. Every
 * public method is synchronized on the registry, which keeps cache reads and writes consistent
 * with factory changes.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ModelLoaderRegistry {
    private final LoaderCache cache = new LoaderCache();
    private final MultiModelLoaderFactory multiFactory;

    private ModelLoaderRegistry(@NonNull MultiModelLoaderFactory multiFactory) {
        this.multiFactory = multiFactory;
    }

    public ModelLoaderRegistry(@NonNull Pools.Pool<List<Throwable>> pool) {
        this(new MultiModelLoaderFactory(pool));
    }

    public final synchronized <Model, Data> void add(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass, @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        multiFactory.add(modelClass, dataClass, factory);
        // Cached lists were built from the old factory set, so they must be dropped; otherwise
        // lookups would miss the new factory.
        cache.entries.clear();
    }

    public final synchronized <Model, Data> void replace(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass, @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        Iterator<?> iterator = multiFactory.replace(modelClass, dataClass, factory).iterator();
        while (iterator.hasNext()) {
            iterator.next();
        }
        cache.entries.clear();
    }

    @NonNull
    public final synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass) {
        return multiFactory.getDataClasses(modelClass);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public final synchronized <A> List<ModelLoader<A, ?>> getModelLoaders(@NonNull Class<A> modelClass) {
        LoaderCache.CacheEntry<A> entry = (LoaderCache.CacheEntry<A>) cache.entries.get(modelClass);
        List<ModelLoader<A, ?>> loaders = entry == null ? null : entry.loaders;
        // On a cache miss the list is built once from the factories and stored, and later calls
        // for the same class return this same list until a change clears the cache.
        if (loaders == null) {
            loaders = (List<ModelLoader<A, ?>>) (List<?>) Collections.unmodifiableList(multiFactory.build(modelClass));
            if (cache.entries.put(modelClass, new LoaderCache.CacheEntry<>(loaders)) != null) {
                throw new IllegalStateException("Already cached loaders for model: " + modelClass);
            }
        }
        return loaders;
    }

    static final class LoaderCache {
        /**
         * Keyed by model class; the registry clears it in full on each factory change.
         */
        final Map<Class<?>, CacheEntry<?>> entries = new HashMap<>();

        static final class CacheEntry<Model> {
            final List<ModelLoader<Model, ?>> loaders;

            public CacheEntry(List<ModelLoader<Model, ?>> list) {
                loaders = list;
            }
        }
    }
}
