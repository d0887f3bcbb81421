package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * An interface to allow integrations to register their components with Glide.
 *
 */
@Deprecated
public interface GlideModuleRegistrar {
    /**
     * Lets an integration add or replace components in the registry of the given Glide instance.
     */
    void registerComponents(
            @NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}
