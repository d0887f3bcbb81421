/*
 * Image model loader that hands the model itself back as the loaded data, with no fetching or
 * conversion. buildLoadData pairs an ObjectKey of the model, used as the cache key, with an
 * IdentityDataFetcher. That fetcher gives the model to the callback at once and reports it as
 * LOCAL data. The factory and the loader are each one shared instance, returned for any type
 * parameter through unchecked casts, which works because neither holds state tied to that type.
 */
package app.core;

import androidx.annotation.NonNull;

public final class IdentityModelLoader<Model> implements ModelLoader<Model, Model> {
    private static final IdentityModelLoader<?> INSTANCE = new IdentityModelLoader<>();

    public static final class IdentityModelLoaderFactory<Model> implements ModelLoaderFactory<Model, Model> {
        private static final IdentityModelLoaderFactory<?> INSTANCE = new IdentityModelLoaderFactory<>();

        public static <T> IdentityModelLoaderFactory<T> getInstance() {
            return (IdentityModelLoaderFactory<T>) INSTANCE;
        }

        @Deprecated
        public IdentityModelLoaderFactory() {
        }

        @Override
        @NonNull
        public final ModelLoader<Model, Model> build(MultiModelLoaderFactory multiFactory) {
            return IdentityModelLoader.getInstance();
        }
    }

    static final class IdentityDataFetcher<Model> implements ModelDataFetcher<Model> {
        private final Model model;

        IdentityDataFetcher(Model model) {
            this.model = model;
        }

        @Override
        public final void cancel() {
        }

        @Override
        public final void cleanup() {
        }

        /**
         * Calls onDataReady on the calling thread before returning, so cancel and cleanup have no
         * running work to stop or resources to release.
         */
        @Override
        public final void loadData(@NonNull Priority priority, @NonNull ModelDataFetcher.DataCallback<? super Model> callback) {
            callback.onDataReady(this.model);
        }

        @Override
        @NonNull
        public final Class<Model> getDataClass() {
            // The data class is the model's runtime class; a String model, for example, reports
            // String.class.
            return (Class<Model>) this.model.getClass();
        }

        @Override
        @NonNull
        public final ImageDataSource getDataSource() {
            return ImageDataSource.LOCAL;
        }
    }
    public static <Model> IdentityModelLoader<Model> getInstance() {
        return (IdentityModelLoader<Model>) INSTANCE;
    }

    @Deprecated
    public IdentityModelLoader() {
    }

    @Override
    public final ModelLoader.LoadData<Model> buildLoadData(@NonNull Model model, int width, int height, @NonNull DecodeOptions options) {
        return new ModelLoader.LoadData<>(new ObjectKey(model), new IdentityDataFetcher<>(model));
    }

    /**
     * Accepts every model, so this loader never declines a request.
     */
    @Override
    public final boolean handles(@NonNull Model model) {
        return true;

    }
}
