/*
 * Loads data for file, android.resource and content Uris. The loader only checks the scheme and
 * pairs the Uri with a fetcher. Each nested factory serves one data type (asset file descriptor,
 * parcel file descriptor or input stream) and acts both as the loader factory and as the fetcher
 * source, passing itself into a new UriLoader through a content resolver.
 */
package app.core;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class UriLoader<Data> implements ModelLoader<Uri, Data> {
    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet<>(
        Arrays.asList("file", "android.resource", "content")));
    private final UriDataFetcherFactory<Data> dataFetcherFactory;

    @Override
    public final boolean handles(@NonNull Uri model) {
        return SUPPORTED_SCHEMES.contains(model.getScheme());
    }

    @Override
    public final LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height,
        @NonNull DecodeOptions options) {
        // The Uri itself is the cache key; width, height and options are not used, and a new
        // fetcher is built for each request.
        return new LoadData<>(new ObjectKey(model), this.dataFetcherFactory.buildFetcher(model));
    }

    public UriLoader(UriDataFetcherFactory<Data> dataFetcherFactory) {
        this.dataFetcherFactory = dataFetcherFactory;
    }

    /**
     * Builds the fetcher that opens one Uri; the nested factories below implement it for each data
     * type.
     */
    public interface UriDataFetcherFactory<Data> {
        ModelDataFetcher<Data> buildFetcher(Uri uri);
    }

    public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<Uri,
        AssetFileDescriptor>, UriDataFetcherFactory<AssetFileDescriptor> {
        private final ContentResolver resolver;

        public AssetFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public final ModelDataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
            return new AssetFileDescriptorFetcher(this.resolver, uri);
        }

        @Override
        public final ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // multiFactory is not consulted; the loader uses this factory's resolver for every
            // fetch.
            UriLoader<AssetFileDescriptor> uriloader =
                new UriLoader<>(this);
            return uriloader;
        }
    }

    public static final class ParcelFileDescriptorFactory implements ModelLoaderFactory<Uri,
        ParcelFileDescriptor>, UriDataFetcherFactory<ParcelFileDescriptor> {
        private final ContentResolver resolver;

        public ParcelFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public final ModelDataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
            return new ParcelFileDescriptorFetcher(this.resolver, uri);
        }

        @Override
        @NonNull
        public final ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // As in the other factories, this builds a loader around itself and ignores the multi
            // factory.
            UriLoader<ParcelFileDescriptor> uriloader =
                new UriLoader<>(this);
            return uriloader;
        }
    }

    public static final class StreamFactory implements ModelLoaderFactory<Uri, InputStream>,
        UriDataFetcherFactory<InputStream> {
        private final ContentResolver resolver;

        public StreamFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public final ModelDataFetcher<InputStream> buildFetcher(Uri uri) {
            return new StreamFetcher(this.resolver, uri);
        }

        @Override
        @NonNull
        public final ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Streams are opened by StreamFetcher through the stored resolver when a load runs.
            UriLoader<InputStream> uriloader = new UriLoader<>(this);
            return uriloader;
        }
    }
}
