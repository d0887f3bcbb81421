/*
 * Registry of model-loader factories keyed by a model class and a data class, kept in registration
 * order. The build methods walk the entries and call each matching factory with this registry, so
 * a factory can build nested loaders, then combine the results into one loader or a list. The
 * inUse set marks entries whose factory is running, so a nested lookup skips them rather than
 * recursing into them. Any failure clears that set. Every method that touches entries or inUse
 * locks on this instance.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MultiModelLoaderFactory {
    private static final ModelLoader<Object, Object> EMPTY_MODEL_LOADER;
    private static final Sentinel NULL_MARKER;

    static {
        NULL_MARKER = new Sentinel();
        EMPTY_MODEL_LOADER = new EmptyModelLoader();
    }

    /**
     * Appended by add, so earlier registrations come first in every build result.
     */
    private final List<Entry<?, ?>> entries = new ArrayList();
    /**
     * Entries whose factory is running inside some build call; lookups made meanwhile, including
     * nested ones from that factory, skip them.
     */
    private final Set<Entry<?, ?>> inUse = new HashSet();
    private final Pools.Pool<List<Throwable>> listPool;
    private final Sentinel marker;

    @VisibleForTesting
    private MultiModelLoaderFactory(@NonNull Pools.Pool<List<Throwable>> pool, @NonNull Sentinel sentinel) {
        this.listPool = pool;
        this.marker = sentinel;
    }

    /**
     * Creates a new Multi-ModelLoaderFactory.
     *
     * @param pool The pool to use to back lists when executing multi-ModelLoaders.
     */
    public MultiModelLoaderFactory(@NonNull Pools.Pool<List<Throwable>> pool) {
        this(pool, NULL_MARKER);
    }

    @NonNull
    private <Model, Data> List<ModelLoaderFactory<? extends Model, ? extends Data>> removeFactories(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
        ArrayList removed;
        synchronized (this) {
            removed = new ArrayList();
            Iterator<Entry<?, ?>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Entry entry = iterator.next();
                if (entry.modelClass.isAssignableFrom(modelClass) && entry.dataClass.isAssignableFrom(dataClass)) {
                    iterator.remove();
                    removed.add(entry.factory);
                }
            }
        }
        return removed;
    }

    final <Model, Data> void add(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass, @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        synchronized (this) {
            Entry entry = new Entry(modelClass, dataClass, factory);
            entries.add(entries.size(), entry);
        }
    }

    @NonNull
    final <Model, Data> List<ModelLoaderFactory<? extends Model, ? extends Data>> replace(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass, @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        List<ModelLoaderFactory<? extends Model, ? extends Data>> removed;
        synchronized (this) {
            // Both steps run under one lock, so no other thread sees the types with no factory
            // between the removal and the new append.
            removed = removeFactories(modelClass, dataClass);
            add(modelClass, dataClass, factory);
        }
        return removed;
    }

    @NonNull
    final <Model> List<ModelLoader<Model, ?>> build(@NonNull Class<Model> modelClass) {
        synchronized (this) {
            try {
                List loaders = new ArrayList();
                for (Entry entry : entries) {
                    if (!(inUse.contains(entry) || !entry.modelClass.isAssignableFrom(modelClass))) {
                        ModelLoader loader;
                        // The mark is set before the factory runs and removed after, so the
                        // factory's own nested build calls skip this entry.
                        inUse.add(entry);
                        loader = entry.factory.build(this);
                        // A null loader is treated as an error; the catch below then clears the
                        // marks.
                        if (loader == null) {
                            throw new NullPointerException("Argument must not be null");
                        }
                        loaders.add(loader);
                        inUse.remove(entry);
                    }
                }
                return loaders;
            } catch (Throwable throwable) {
                // A throw skips the matching remove, so stale marks would make later builds skip
                // those entries; the whole set is cleared, including marks held by enclosing
                // calls, and the error is rethrown.
                inUse.clear();
                throw throwable;
            }
        }
    }

    @NonNull
    final synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass) {
        List dataClasses;
        dataClasses = new ArrayList();
        for (Entry entry : entries) {
            if (!dataClasses.contains(entry.dataClass) && entry.modelClass.isAssignableFrom(modelClass)) {
                dataClasses.add(entry.dataClass);
            }
        }
        return dataClasses;
    }

    @NonNull
    public final <Model, Data> ModelLoader<Model, Data> build(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
        synchronized (this) {
            try {
                List loaders = new ArrayList();
                boolean skippedInUse = false;
                for (Entry entry : entries) {
                    if (inUse.contains(entry)) {
                        // Set before the class check, so an in-use entry turns a miss into the
                        // empty loader even if it would not have matched these classes.
                        skippedInUse = true;
                    } else if (entry.modelClass.isAssignableFrom(modelClass) && entry.dataClass.isAssignableFrom(dataClass)) {
                        inUse.add(entry);
                        ModelLoader loader = entry.factory.build(this);
                        if (loader == null) {
                            throw new NullPointerException("Argument must not be null");
                        }
                        loaders.add(loader);
                        inUse.remove(entry);
                    }
                }
                if (loaders.size() > 1) {
                    return new MultiModelLoader(loaders, listPool);
                } else if (loaders.size() == 1) {
                    return (ModelLoader) loaders.get(0);
                } else if (skippedInUse) {
                    return (ModelLoader<Model, Data>) EMPTY_MODEL_LOADER;
                } else {
                    throw new NoModelLoaderAvailableException(modelClass, dataClass);
                }
            } catch (Throwable throwable) {
                inUse.clear();
                throw throwable;
            }
        }
    }

    /**
     * Loader that handles no model and builds no load data; returned when a lookup misses while
     * entries are in use.
     */
    static final class EmptyModelLoader implements ModelLoader<Object, Object> {
        EmptyModelLoader() {
        }

        @Override
        @Nullable
        public final LoadData<Object> buildLoadData(@NonNull Object obj, int width, int height, @NonNull DecodeOptions decodeOptions) {
            return null;
        }

        @Override
        public final boolean handles(@NonNull Object obj) {
            return false;
        }
    }

    /**
     * Defines no equals or hashCode, so inUse matches the exact registered entry object, and two
     * registrations of the same classes stay distinct.
     */
    static final class Entry<Model, Data> {
        final Class<Model> modelClass;
        final Class<Data> dataClass;
        final ModelLoaderFactory<? extends Model, ? extends Data> factory;

        public Entry(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass, @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }
    }

    static final class Sentinel {
    }
}
