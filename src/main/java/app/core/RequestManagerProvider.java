package app.core;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestManager;

import java.util.Set;

/**
 * Implementations must never return null. An empty set means there are no managers.
 */
public interface RequestManagerProvider {
    /**
     * Returns the RequestManagers
     */
    @NonNull
    Set<RequestManager> getRequestManagers();
}
