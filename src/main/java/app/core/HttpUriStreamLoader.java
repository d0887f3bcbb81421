/*
 * Loads input streams for http and https Uris by reusing the loader registered for UrlModel. The
 * factory asks the multi-loader factory for that UrlModel loader, and each request turns the Uri
 * into its string form and hands it over unchanged along with the size and options.
 */
package app.core;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class HttpUriStreamLoader implements ModelLoader<Uri, InputStream> {
    /**
     * Compared exactly, so only lowercase scheme strings match.
     */
    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet<>(
        Arrays.asList("http", "https")));
    private final ModelLoader<UrlModel, InputStream> httpLoader;

    @Override
    public final boolean handles(@NonNull Uri uri) {
        // A Uri with no scheme gives null, which is not in the set, so it is not handled.
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    @Override
    public final LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height,
                                                     @NonNull DecodeOptions options) {
        // Width, height and options go to the wrapped loader unchanged; the Uri is passed only as
        // its string.
        return this.httpLoader.buildLoadData(new UrlModel(uri.toString()), width, height, options);
    }

    public HttpUriStreamLoader(ModelLoader<UrlModel, InputStream> httpLoader) {
        this.httpLoader = httpLoader;
    }

    public static final class Factory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        @NonNull
        public final ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Resolves the UrlModel-to-InputStream loader at build time, so one must already be
            // registered in the multi factory.
            return new HttpUriStreamLoader(multiFactory.build(UrlModel.class, InputStream.class));
        }
    }
}
