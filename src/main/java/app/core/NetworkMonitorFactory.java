/*
 * Builds a Glide connectivity monitor: a NetworkMonitor tied to the listener when the app holds
 * ACCESS_NETWORK_STATE, and a NoopConnectivityMonitor otherwise.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.manager.ConnectivityMonitor;

public final class NetworkMonitorFactory implements ViewFactory {
    @Override
    @NonNull
    public final ConnectivityMonitor create(@NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener connectivityListener) {
        // 1 when the permission is granted and 0 otherwise; only the granted case gets a monitor
        // that reports to the listener.
        int granted = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED ? 1 : 0;
        Log.isLoggable("ConnectivityMonitor", Log.DEBUG);
        if (granted != 0) {
            return new NetworkMonitor(context, connectivityListener);
        }
        return new NoopConnectivityMonitor();
    }
}
