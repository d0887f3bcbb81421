/*
 * Opens a content Uri read-only through the ContentResolver and returns the ParcelFileDescriptor
 * inside the resulting AssetFileDescriptor. closeData closes a descriptor that this loader
 * returned.
 */
package app.core;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

/** ParcelFileDescriptorFetcher 用于获取 Uri 的 ParcelFileDescriptor */
public final class ParcelFileDescriptorFetcher extends UriDataFetcher {
    @Override
    protected final void closeData(Object data) throws IOException {
        ((ParcelFileDescriptor) data).close();
    }

    public ParcelFileDescriptorFetcher(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    @Override
    @NonNull
    public final Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }

    @Override
    protected final Object loadFromUri(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        // A null AssetFileDescriptor is turned into FileNotFoundException, so a failed open
        // surfaces as a single exception type.
        AssetFileDescriptor assetFd = contentResolver.openAssetFileDescriptor(uri, "r");
        if (assetFd == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        } else {
            return assetFd.getParcelFileDescriptor();
        }
    }
}
