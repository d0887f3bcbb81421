/*
 * Deprecated hook through which an implementer changes a Glide RequestOptions, given a Context.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

@Deprecated
public interface OptionsConfigurator {
    void applyOptions(@NonNull Context context, @NonNull RequestOptions options);
}
