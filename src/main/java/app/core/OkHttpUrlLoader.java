/*
 * Adapts an OkHttp call factory to the ModelLoader contract: each UrlModel gets a LoadData whose
 * fetcher is an OkHttpFetcher built on that factory. The nested factory builds loaders either
 * around a caller-supplied factory or around one lazily created OkHttpClient shared by all
 * factories built with no arguments.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** Loads {@link UrlModel}s as {@link InputStream}s using an OkHttp {@link Call.Factory}. */
public final class OkHttpUrlLoader implements ModelLoader {
    private final Call.Factory callFactory;

    @Override
    public LoadData<InputStream> buildLoadData(
            @NonNull Object model, int width, int height, @NonNull DecodeOptions options) {
        // handles accepts any model, so a model that is not a UrlModel fails this cast with
        // ClassCastException.
        UrlModel urlModel = (UrlModel) model;
        return new LoadData<>(urlModel, new OkHttpFetcher(callFactory, urlModel));
    }

    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.callFactory = client;
    }

    @Override
    public boolean handles(@NonNull Object model) {
        return true;
    }

    /** Factory for {@link OkHttpUrlLoader}s. */
    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<UrlModel, InputStream> {
        /**
         * Created at most once through double-checked locking; volatile makes the published client
         * visible to other threads.
         */
        private static volatile Call.Factory internalClient;
        private final Call.Factory client;

        private static Call.Factory getInternalClient() {
            if (internalClient == null) {
                synchronized (OkHttpUrlLoaderFactory.class) {
                    if (internalClient == null) {
                        internalClient = new OkHttpClient();
                    }
                }
            }

            return internalClient;
        }

        /** Uses a shared internal {@link OkHttpClient}. */
        public OkHttpUrlLoaderFactory() {
            this(getInternalClient());
        }

        /** Uses the given call factory. */
        public OkHttpUrlLoaderFactory(@NonNull Call.Factory client) {
            this.client = client;
        }

        @Override
        @NonNull
        public final ModelLoader<UrlModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(this.client);
        }
    }
}
