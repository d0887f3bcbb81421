package app.core;

import com.bumptech.glide.manager.ConnectivityMonitor;

/**
 * The monitor used without the network state permission: it watches nothing and never calls
 * its listener.
 */
final class NoopConnectivityMonitor implements ConnectivityMonitor {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
