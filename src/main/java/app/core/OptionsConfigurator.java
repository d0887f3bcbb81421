package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

@Deprecated
public interface OptionsConfigurator {
    /**
     * Both arguments are marked non-null. Callers must not pass null.
     */
    void applyOptions(@NonNull Context paramContext, @NonNull RequestOptions paramRequestOptions);
}
