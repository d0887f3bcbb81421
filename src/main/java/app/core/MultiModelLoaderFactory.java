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

/**
 * Registry of (model class, data class, factory) entries in insertion order. All access to entries
 * and inUse is synchronized on this instance.
 */
public final class MultiModelLoaderFactory {
    private static final ModelLoader<Object, Object> EMPTY_MODEL_LOADER;
    private static final Sentinel NULL_MARKER;

    static {
        NULL_MARKER = new Sentinel();
        EMPTY_MODEL_LOADER = new EmptyModelLoader();
    }

    private final List<Entry<?, ?>> entries = new ArrayList();
    /**
     * Entries whose factory is building right now. This lets a factory ask this registry for the
     * loaders it needs without recursing into itself.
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
    private <Model, Data> List<ModelLoaderFactory<? extends Model, ? extends Data>> removeFactories(@NonNull Class<Model> clazz, @NonNull Class<Data> clazz2) {
        ArrayList arrayList;
        synchronized (this) {
            arrayList = new ArrayList();
            Iterator<Entry<?, ?>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Entry next = (Entry) iterator.next();
                if (next.modelClass.isAssignableFrom(clazz) && next.dataClass.isAssignableFrom(clazz2)) {
                    iterator.remove();
                    arrayList.add(next.factory);
                }
            }
        }
        return arrayList;
    }

    final <Model, Data> void add(@NonNull Class<Model> clazz, @NonNull Class<Data> clazz2, @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        synchronized (this) {
            Entry entry = new Entry(clazz, clazz2, factory);
            // Appends, so this entry's loader comes after those of earlier entries.
            entries.add(entries.size(), entry);
        }
    }

    @NonNull
    final <Model, Data> List<ModelLoaderFactory<? extends Model, ? extends Data>> replace(@NonNull Class<Model> clazz, @NonNull Class<Data> clazz2, @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        List<ModelLoaderFactory<? extends Model, ? extends Data>> removeFactories;
        synchronized (this) {
            // Removal and addition share one lock, so no other caller sees the classes with
            // neither the old nor the new factory.
            removeFactories = removeFactories(clazz, clazz2);
            add(clazz, clazz2, factory);
        }
        return removeFactories;
    }

    @NonNull
    final <Model> List<ModelLoader<Model, ?>> build(@NonNull Class<Model> clazz) {
        synchronized (this) {
            try {
                List arrayList = new ArrayList();
                for (Entry entry : entries) {
                    // Skips entries already building, to avoid recursion. An entry is marked only
                    // while its own factory builds.
                    if (!(inUse.contains(entry) || !entry.modelClass.isAssignableFrom(clazz))) {
                        ModelLoader loader;
                        inUse.add(entry);
                        loader = entry.factory.build(this);
                        if (loader == null) {
                            throw new NullPointerException("Argument must not be null");
                        }
                        arrayList.add(loader);
                        inUse.remove(entry);
                    }
                }
                return arrayList;
            } catch (Throwable th) {
                inUse.clear();
                throw th;
            }
        }
    }

    @NonNull
    final synchronized List<Class<?>> getDataClasses(@NonNull Class<?> clazz) {
        List arrayList;
        arrayList = new ArrayList();
        for (Entry entry : entries) {
            // Each data class is listed once, in entry order.
            if (!arrayList.contains(entry.dataClass) && entry.modelClass.isAssignableFrom(clazz)) {
                arrayList.add(entry.dataClass);
            }
        }
        return arrayList;
    }

    @NonNull
    public final <Model, Data> ModelLoader<Model, Data> build(@NonNull Class<Model> clazz, @NonNull Class<Data> clazz2) {
        synchronized (this) {
            try {
                List arrayList = new ArrayList();
                boolean skippedInUse = false;
                for (Entry entry : entries) {
                    // Set by any in-use entry, even one whose classes do not match.
                    if (inUse.contains(entry)) {
                        skippedInUse = true;
                    } else if (entry.modelClass.isAssignableFrom(clazz) && entry.dataClass.isAssignableFrom(clazz2)) {
                        inUse.add(entry);
                        ModelLoader loader = entry.factory.build(this);
                        if (loader == null) {
                            throw new NullPointerException("Argument must not be null");
                        }
                        arrayList.add(loader);
                        inUse.remove(entry);
                    }
                }
                // Several matches are combined into a MultiModelLoader. No match throws, unless an
                // entry was skipped, which gives the empty loader instead.
                if (arrayList.size() > 1) {
                    ModelLoader<Model, Data> multiModelLoader = new MultiModelLoader(arrayList, listPool);
                    return multiModelLoader;
                } else if (arrayList.size() == 1) {
                    return (ModelLoader) arrayList.get(0);
                } else if (skippedInUse) {
                    return (ModelLoader<Model, Data>) EMPTY_MODEL_LOADER;
                } else {
                    throw new NoModelLoaderAvailableException(clazz, clazz2);
                }
            } catch (Throwable th) {
                inUse.clear();
                throw th;
            }
        }
    }

    /**
     * Never handles a model and never builds load data.
     */
    static final class EmptyModelLoader implements ModelLoader<Object, Object> {
        EmptyModelLoader() {
        }

        @Override
        @Nullable
        public final LoadData<Object> buildLoadData(@NonNull Object obj, int i, int i2, @NonNull DecodeOptions decodeOptions) {
            return null;
        }

        @Override
        public final boolean handles(@NonNull Object obj) {
            return false;
        }
    }

    static final class Entry<Model, Data> {
        final Class<Model> modelClass;
        final Class<Data> dataClass;
        final ModelLoaderFactory<? extends Model, ? extends Data> factory;

        public Entry(@NonNull Class<Model> clazz, @NonNull Class<Data> clazz2, @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
            this.modelClass = clazz;
            this.dataClass = clazz2;
            this.factory = factory;
        }
    }

    static final class Sentinel {
    }
}
