package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dylanvann.fastimage.GlideRequests;

/**
 * Creates GlideRequests instances.
 */
public final class GlideRequestsFactory implements RequestFactories.Factory {
    @NonNull
    @Override
    public final RequestManager createRequestManager(@NonNull Glide glide, @NonNull UpgradeListener upgradeListener, @NonNull RequestManagerProvider requestManagerProvider, @NonNull Context context) {
        // Each call builds a new GlideRequests. It is returned as the RequestManager this factory
        // produces.
        return new GlideRequests(glide, upgradeListener, requestManagerProvider, context);
    }
}
