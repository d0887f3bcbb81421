/*
 * Adapts a URL model loader by wrapping each URL in a UrlModel and delegating to a
 * UrlModel-to-InputStream loader that Factory gets from the MultiModelLoaderFactory.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

public final class UrlLoader implements ModelLoader {
    private final ModelLoader<UrlModel, InputStream> urlLoader;

    @Override
    public final boolean handles(@NonNull Object model) {
        // Accepts every model; buildLoadData casts the model to URL, so a model of another type
        // fails there with ClassCastException.
        return true;
    }

    @Override
    public final ModelLoader.LoadData buildLoadData(@NonNull Object model, int width, int height, @NonNull DecodeOptions decodeOptions) {
        return this.urlLoader.buildLoadData(new UrlModel((URL) model), width, height, decodeOptions);
    }

    public UrlLoader(ModelLoader<UrlModel, InputStream> modelLoader) {
        this.urlLoader = modelLoader;
    }

    public static final class Factory implements ModelLoaderFactory<URL, InputStream> {
        @Override
        @NonNull
        public final ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiModelLoaderFactory) {
            return new UrlLoader(multiModelLoaderFactory.build(UrlModel.class, InputStream.class));
        }
    }
}
