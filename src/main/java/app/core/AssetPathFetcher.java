package app.core;

import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * A base class for loading resources of a given type from local assets.
 *
 * @param <T> The type of decoded resource that will be obtained for the asset.
 */
public abstract class AssetPathFetcher<T> implements ModelDataFetcher<T> {
    private final String assetPath;
    private final AssetManager assets;
    /**
     * Kept so that cleanup can close what loadData opened. It stays null until an open succeeds.
     */
    private T resource;

    /**
     * @param assetManager A {@link android.content.res.AssetManager} to use to open the asset.
     * @param assetPath The path of the asset in the assets directory.
     */
    public AssetPathFetcher(AssetManager assetManager, String assetPath) {
        assets = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public final void loadData(@NonNull Priority priority,
                               @NonNull DataCallback<? super T> callback) {
        try {
            resource = openAsset(assets, assetPath);
        } catch (IOException e) {
            Log.isLoggable("AssetPathFetcher", Log.DEBUG);
            // On IOException the callback gets the failure, and onDataReady is not called.
            callback.onLoadFailed(e);
            return;
        }
        callback.onDataReady(resource);
    }

    /**
     * Opens the given asset.
     *
     * @param assetManager The {@link AssetManager} to use to open the asset.
     * @param assetPath The path to the asset in the assets directory.
     * @return The opened data.
     * @throws IOException
     */
    protected abstract T openAsset(AssetManager assetManager, String assetPath) throws IOException;

    /**
     * Closes data obtained through {@link #openAsset(android.content.res.AssetManager, String)}.
     *
     * @param data The data opened by {@link #openAsset(android.content.res.AssetManager, String)}.
     * @throws IOException
     */
    protected abstract void closeAsset(T data) throws IOException;

    @Override
    public final void cleanup() {
        if (resource == null) {
            return;
        }
        // Only an opened asset is closed. An IOException while closing is dropped.
        try {
            closeAsset(resource);
        } catch (IOException e) {}
    }

    @Override
    public final void cancel() {
        //Do nothing.
    }

    @Override
    @NonNull
    public final ImageDataSource getDataSource() {
        return ImageDataSource.LOCAL;
    }
}
