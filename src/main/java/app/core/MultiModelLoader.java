package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Several loaders for the same model and data classes taken as one: it handles a model any of
 * them handles, and its fetcher tries their fetchers in order until one gives data.
 */
final class MultiModelLoader<Model, Data> implements ModelLoader<Model, Data> {
    private final List<ModelLoader<Model, Data>> modelLoaders;

    private final Pools.Pool<List<Throwable>> exceptionListPool;

    MultiModelLoader(@NonNull List<ModelLoader<Model, Data>> modelLoaders,
            @NonNull Pools.Pool<List<Throwable>> exceptionListPool) {
        this.modelLoaders = modelLoaders;
        this.exceptionListPool = exceptionListPool;
    }

    @Override
    public boolean handles(@NonNull Model model) {
        for (ModelLoader<Model, Data> loader : modelLoaders) {
            if (loader.handles(model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The key is that of the first loader giving data; null when none does.
     */
    @Nullable
    @Override
    public LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull DecodeOptions options) {
        DigestUpdatable sourceKey = null;
        List<ModelDataFetcher<Data>> fetchers = new ArrayList<>(modelLoaders.size());
        for (ModelLoader<Model, Data> loader : modelLoaders) {
            if (!loader.handles(model)) {
                continue;
            }
            LoadData<Data> loadData = loader.buildLoadData(model, width, height, options);
            if (loadData != null) {
                if (sourceKey == null) {
                    sourceKey = loadData.sourceKey;
                }
                fetchers.add(loadData.fetcher);
            }
        }
        if (fetchers.isEmpty() || sourceKey == null) {
            return null;
        }
        return new LoadData<>(sourceKey, new MultiFetcher<>(fetchers, exceptionListPool));
    }

    @Override
    public String toString() {
        return "MultiModelLoader{modelLoaders=" + modelLoaders + '}';
    }

    /**
     * Runs the fetchers one after another: the first that gives data ends the load; the failures
     * of the others are kept and handed on when the last one fails too.
     */
    static final class MultiFetcher<Data> implements ModelDataFetcher<Data>, ModelDataFetcher.DataCallback<Data> {
        private final List<ModelDataFetcher<Data>> fetchers;

        private final Pools.Pool<List<Throwable>> throwableListPool;

        private int currentIndex;

        private Priority priority;

        private DataCallback<? super Data> callback;

        @Nullable
        private List<Throwable> exceptions;

        private boolean isCancelled;

        MultiFetcher(@NonNull List<ModelDataFetcher<Data>> fetchers, @NonNull Pools.Pool<List<Throwable>> throwableListPool) {
            if (fetchers.isEmpty()) {
                throw new IllegalArgumentException("Must not be empty.");
            }
            this.fetchers = fetchers;
            this.throwableListPool = throwableListPool;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
            this.priority = priority;
            this.callback = callback;
            if (exceptions == null) {
                List<Throwable> list = throwableListPool.acquire();
                exceptions = list != null ? list : new ArrayList<>();
            }
            fetchers.get(currentIndex).loadData(priority, this);
            // cancel may have come while the fetcher started
            if (isCancelled) {
                cancel();
            }
        }

        @Override
        public void cleanup() {
            if (exceptions != null) {
                exceptions.clear();
                throwableListPool.release(exceptions);
            }
            exceptions = null;
            for (ModelDataFetcher<Data> fetcher : fetchers) {
                fetcher.cleanup();
            }
        }

        @Override
        public void cancel() {
            isCancelled = true;
            for (ModelDataFetcher<Data> fetcher : fetchers) {
                fetcher.cancel();
            }
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            return fetchers.get(0).getDataClass();
        }

        @NonNull
        @Override
        public ImageDataSource getDataSource() {
            return fetchers.get(0).getDataSource();
        }

        @Override
        public void onDataReady(@Nullable Data data) {
            if (data != null) {
                callback.onDataReady(data);
            } else {
                startNextOrFail();
            }
        }

        @Override
        public void onLoadFailed(@NonNull Exception e) {
            if (exceptions != null) {
                exceptions.add(e);
            }
            startNextOrFail();
        }

        private void startNextOrFail() {
            if (isCancelled) {
                return;
            }
            if (currentIndex < fetchers.size() - 1) {
                currentIndex++;
                loadData(priority, callback);
                return;
            }
            Exception failure = new Exception("Fetch failed");
            if (exceptions != null) {
                for (Throwable cause : exceptions) {
                    failure.addSuppressed(cause);
                }
            }
            callback.onLoadFailed(failure);
        }
    }
}
