/*
 * Supplies the stream-specific hooks for an asset fetcher: an asset is opened through the
 * AssetManager as an InputStream, and closing casts the data back to InputStream.
 */
package app.core;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public final class AssetStreamFetcher extends AssetPathFetcher {
    @Override
    protected final Object openAsset(AssetManager assetManager, String assetPath) throws IOException {
        return assetManager.open(assetPath);
    }

    /**
     * The cast holds because openAsset in this class always returns an InputStream.
     */
    @Override
    protected final void closeAsset(Object data) throws IOException {
        ((InputStream) data).close();
    }

    public AssetStreamFetcher(AssetManager assetManager, String assetPath) {
        super(assetManager, assetPath);
    }

    @Override
    @NonNull
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }
}
