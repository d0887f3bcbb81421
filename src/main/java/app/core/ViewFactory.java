package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.ConnectivityMonitor;

/**
 * Factory for {@link ConnectivityMonitor} instances.
 */
public interface ViewFactory {
    /**
     * Creates a connectivity monitor.
     *
     * @param applicationContext context
     * @param l                  listener
     * @return ConnectivityMonitor
     */
    @NonNull
    ConnectivityMonitor create(@NonNull Context applicationContext,
                               @NonNull ConnectivityMonitor.ConnectivityListener l);
}
