/*
 * Loads data of type T from a content URI. loadData has the subclass open the URI through the
 * ContentResolver, keeps the result in cachedData and hands it to the callback, and cleanup later
 * has the subclass close that same object. The data source is always reported as local.
 */
package app.core;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class UriDataFetcher<T> implements ModelDataFetcher<T> {
    private final ContentResolver contentResolver;
    private T cachedData;
    private final Uri uri;

    public UriDataFetcher(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public final void loadData(@NonNull Priority priority, @NonNull DataCallback<? super T> dataCallback) {
        try {
            // A FileNotFoundException reports failure and returns without onDataReady, and
            // cachedData keeps its earlier value.
            cachedData = loadFromUri(uri, contentResolver);
        } catch (FileNotFoundException exception) {
            Log.isLoggable("LocalUriFetcher", Log.DEBUG);
            dataCallback.onLoadFailed(exception);
            return;
        }
        dataCallback.onDataReady(cachedData);
    }

    @Override
    public final void cleanup() {
        // Nothing is closed if no load has succeeded, and an IOException from closing is
        // swallowed.
        T t = cachedData;
        if (t != null) {
            try {
                closeData(t);
            } catch (IOException iOException) {
            }
        }
    }

    /**
     * cancel does nothing, so a load already in progress runs to completion.
     */
    @Override
    public final void cancel() {
    }

    @Override
    @NonNull
    public final ImageDataSource getDataSource() {
        return ImageDataSource.LOCAL;
    }

    protected abstract void closeData(T t) throws IOException;

    protected abstract T loadFromUri(Uri uri, ContentResolver contentResolver) throws FileNotFoundException;
}
