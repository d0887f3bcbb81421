/*
 * Model loader that turns a String model into a Uri and passes the load to a Uri loader for the
 * same data type. The three nested factories each build one, taking from the
 * MultiModelLoaderFactory a Uri loader for AssetFileDescriptor, ParcelFileDescriptor or
 * InputStream. handles accepts everything, so an unusable string is turned down only when
 * buildLoadData returns null.
 */
package app.core;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.InputStream;

public final class UriModelLoader<Data> implements ModelLoader {
    private final ModelLoader<Uri, Data> uriLoader;

    public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<String, AssetFileDescriptor> {
        @Override
        public final ModelLoader<String, AssetFileDescriptor> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new UriModelLoader<>(multiFactory.build(Uri.class, AssetFileDescriptor.class));
        }
    }

    public static final class ParcelFileDescriptorFactory implements ModelLoaderFactory<String, ParcelFileDescriptor> {
        @Override
        @NonNull
        public final ModelLoader<String, ParcelFileDescriptor> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new UriModelLoader<>(multiFactory.build(Uri.class, ParcelFileDescriptor.class));
        }
    }

    public static final class StreamFactory implements ModelLoaderFactory<String, InputStream> {
        @Override
        @NonNull
        public final ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new UriModelLoader<>(multiFactory.build(Uri.class, InputStream.class));
        }
    }
    public UriModelLoader(ModelLoader<Uri, Data> ModelLoader) {
        this.uriLoader = ModelLoader;
    }

    @Override
    public final ModelLoader.LoadData buildLoadData(@NonNull Object model, int width, int height, @NonNull DecodeOptions options) {
        Uri uri;
        // The model must be a String; any other type fails this cast with ClassCastException.
        String uriString = (String) model;
        if (TextUtils.isEmpty(uriString)) {
            uri = null;
        } else if (uriString.charAt(0) == '/') {
            uri = Uri.fromFile(new File(uriString));
        } else {
            uri = Uri.parse(uriString);
            // Strings without a scheme are treated as file paths
            if (uri.getScheme() == null) {
                uri = Uri.fromFile(new File(uriString));
            }
        }
        // Returns null when no Uri was built or the delegate's handles rejects it; otherwise the
        // delegate's LoadData is returned as is.
        if (uri != null) {
            ModelLoader<Uri, Data> modelLoader = this.uriLoader;
            if (modelLoader.handles(uri)) {
                return modelLoader.buildLoadData(uri, width, height, options);
            }
        }
        return null;
    }

    @Override
    public final boolean handles(@NonNull Object model) {
        return true;
    }
}
