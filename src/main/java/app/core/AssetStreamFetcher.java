package app.core;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Asset fetcher that yields an InputStream opened through AssetManager.open.
 */
public final class AssetStreamFetcher extends AssetPathFetcher {
    @Override
    protected final Object openAsset(AssetManager assetManager, String str) throws IOException {
        return assetManager.open(str);
    }

    @Override
    protected final void closeAsset(Object obj) throws IOException {
        ((InputStream) obj).close();
    }

    public AssetStreamFetcher(AssetManager assetManager, String str) {
        super(assetManager, str);
    }

    @Override
    @NonNull
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }
}
