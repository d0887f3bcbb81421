package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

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
            @NonNull Context context, @NonNull Glide glide, @NonNull ComponentRegistry registry);
}
