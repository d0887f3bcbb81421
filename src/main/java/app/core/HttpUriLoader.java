/*
 * Lets a Uri with an http or https scheme be loaded by wrapping its string form in a UrlModel and
 * passing it to a loader for UrlModel; the nested Factory builds one that yields an InputStream.
 */
package app.core;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
    private static final Set<String> SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("http", "https")));
    private final ModelLoader<UrlModel, Data> delegate;

    /**
     * The default factory for http and https urls.
     */
    public static final class Factory implements ModelLoaderFactory<Uri, InputStream> {
        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpUriLoader<InputStream>(
                    multiFactory.build(UrlModel.class, InputStream.class));
        }
    }

    public HttpUriLoader(ModelLoader<UrlModel, Data> modelLoader) {
        delegate = modelLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri uri, int width, int height,
                                        @NonNull DecodeOptions options) {
        // Width, height and options pass through unchanged to the wrapped loader.
        return delegate.buildLoadData(new UrlModel(uri.toString()), width, height, options);
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        // The scheme match is exact and case-sensitive, so an upper-case HTTP scheme or a null
        // scheme is not handled.
        return SCHEMES.contains(model.getScheme());
    }
}
