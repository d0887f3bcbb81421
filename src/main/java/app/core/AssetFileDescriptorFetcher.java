/*
 * Opens a content Uri read-only through a ContentResolver and returns it as an
 * AssetFileDescriptor, filling in the load, close and data-class steps that the UriDataFetcher
 * base declares. A null descriptor from the resolver becomes a FileNotFoundException that names
 * the Uri.
 */
package app.core;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 根据Uri输出AssetFileDescriptor格式的DataFetcher。
 */
public final class AssetFileDescriptorFetcher extends UriDataFetcher<AssetFileDescriptor> {

    /**
     * 获取Class类型
     * @return AssetFileDescriptor解码输出类型
     */
    @Override
    @NonNull
    public final Class<AssetFileDescriptor> getDataClass() {
        return AssetFileDescriptor.class;
    }

    @Override
    protected final void closeData(AssetFileDescriptor assetFileDescriptor) throws IOException {
        assetFileDescriptor.close();
    }

    public AssetFileDescriptorFetcher(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    @Override
    protected final AssetFileDescriptor loadFromUri(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        AssetFileDescriptor openAssetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        // The resolver may return null here; throwing instead means the result of loadFromUri is
        // never null.
        if (openAssetFileDescriptor == null) {
            throw new FileNotFoundException("FileDescriptor is null for: ".concat(String.valueOf(uri)));
        }
        return openAssetFileDescriptor;
    }
}
