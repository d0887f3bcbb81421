/*
 * Declares a keyed resource cache that can be trimmed by memory level and cleared, and that
 * reports removed resources to the listener set through setResourceRemovedListener.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResourceCache {
    void trimMemory(int level);

    @Nullable
    Resource<?> remove(@NonNull DigestUpdatable key);

    void clear();

    void setResourceRemovedListener(@NonNull ResourceRemovedListener listener);

    @Nullable
    Resource<?> put(@NonNull DigestUpdatable key, @Nullable Resource<?> resource);

    public interface ResourceRemovedListener {
        void onResourceRemoved(@NonNull Resource<?> removed);
    }
}
