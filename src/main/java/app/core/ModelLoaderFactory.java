/*
 * Builds a ModelLoader, given the MultiModelLoaderFactory that is calling it.
 */
package app.core;

import androidx.annotation.NonNull;

public interface ModelLoaderFactory<T, Y> {
    @NonNull
    ModelLoader<T, Y> build(@NonNull MultiModelLoaderFactory multiFactory);
}
