/*
 * Glide module base whose registerComponents does nothing, so subclasses override it only when
 * they add components to the Registry.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * glide基类
 */
public abstract class GlideModuleBase implements GlideModuleRegistrar {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
