package app.core;

import androidx.annotation.NonNull;

/**
 * No registered loader takes the given model class to the given data class.
 */
public final class NoModelLoaderAvailableException extends RuntimeException {
    public NoModelLoaderAvailableException(@NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
        super("Failed to find any ModelLoaders for model: " + modelClass + " and data: " + dataClass);
    }
}
