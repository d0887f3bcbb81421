package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Image-loading files as the loader registry joins them: an http Uri goes to the
 * url loaders registered for it, each tried in turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaLibJobsTest {
    /** A url fetcher that answers with the given bytes, or fails when there are none. */
    private static ModelLoaderFactory<UrlModel, InputStream> urlSource(List<String> tried, String name, byte[] bytes) {
        return multiFactory -> new ModelLoader<UrlModel, InputStream>() {
            @Override
            public boolean handles(@NonNull UrlModel model) {
                return true;
            }

            @Override
            public LoadData<InputStream> buildLoadData(@NonNull UrlModel model, int width, int height,
                    @NonNull DecodeOptions options) {
                return new LoadData<>(model, new ModelDataFetcher<InputStream>() {
                    @Override
                    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
                        tried.add(name);
                        if (bytes == null) {
                            callback.onLoadFailed(new IOException(name + " unreachable"));
                        } else {
                            callback.onDataReady(new ByteArrayInputStream(bytes));
                        }
                    }

                    @Override
                    public void cleanup() {
                    }

                    @Override
                    public void cancel() {
                    }

                    @NonNull
                    @Override
                    public Class<InputStream> getDataClass() {
                        return InputStream.class;
                    }

                    @NonNull
                    @Override
                    public ImageDataSource getDataSource() {
                        return ImageDataSource.REMOTE;
                    }
                });
            }
        };
    }

    private static List<Object> load(ModelLoader<Uri, ?> loader, Uri uri) {
        List<Object> results = new ArrayList<>();
        @SuppressWarnings("unchecked")
        ModelLoader.LoadData<Object> data = (ModelLoader.LoadData<Object>) loader.buildLoadData(uri, 10, 10, null);
        data.fetcher.loadData(Priority.NORMAL, new ModelDataFetcher.DataCallback<Object>() {
            @Override
            public void onDataReady(@Nullable Object result) {
                results.add(result);
            }

            @Override
            public void onLoadFailed(@NonNull Exception e) {
                results.add(e);
            }
        });
        return results;
    }

    @Test
    public void anHttpUriIsFetchedByTheNextUrlLoaderWhenOneFails() {
        List<String> tried = new ArrayList<>();
        ModelLoaderRegistry registry = new ModelLoaderRegistry(new Pools.SimplePool<>(4));
        registry.add(Uri.class, InputStream.class, new HttpUriLoader.Factory());
        registry.add(UrlModel.class, InputStream.class, urlSource(tried, "mirror", null));
        registry.add(UrlModel.class, InputStream.class, urlSource(tried, "origin", new byte[] {7}));

        List<ModelLoader<Uri, ?>> loaders = registry.getModelLoaders(Uri.class);
        assertEquals(1, loaders.size());
        Uri uri = Uri.parse("https://img.example/cover.png");
        assertTrue(loaders.get(0).handles(uri));
        assertFalse(loaders.get(0).handles(Uri.parse("file:///sdcard/cover.png")));

        List<Object> results = load(loaders.get(0), uri);
        assertEquals("[mirror, origin]", tried.toString());
        assertTrue(results.get(0) instanceof InputStream);
    }

    @Test
    public void whenEveryUrlLoaderFailsTheLoadFailsWithEachCause() {
        List<String> tried = new ArrayList<>();
        ModelLoaderRegistry registry = new ModelLoaderRegistry(new Pools.SimplePool<>(4));
        registry.add(Uri.class, InputStream.class, new HttpUriLoader.Factory());
        registry.add(UrlModel.class, InputStream.class, urlSource(tried, "mirror", null));
        registry.add(UrlModel.class, InputStream.class, urlSource(tried, "origin", null));

        List<Object> results = load(registry.getModelLoaders(Uri.class).get(0), Uri.parse("http://img.example/a.png"));
        assertEquals(1, results.size());
        Exception failure = (Exception) results.get(0);
        assertEquals(2, failure.getSuppressed().length);
        assertEquals("origin unreachable", failure.getSuppressed()[1].getMessage());
    }
}
