package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.ConnectivityMonitor;

/**
 * Watches connectivity changes while started and tells the listener whenever the device goes
 * from connected to disconnected or back.
 */
final class NetworkMonitor implements ConnectivityMonitor {
    private static final String TAG = "ConnectivityMonitor";

    private final Context context;

    private final ConnectivityListener listener;

    private boolean isConnected;

    private boolean isRegistered;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull Context receiverContext, Intent intent) {
            boolean wasConnected = isConnected;
            isConnected = isConnected(receiverContext);
            if (wasConnected != isConnected) {
                listener.onConnectivityChanged(isConnected);
            }
        }
    };

    NetworkMonitor(@NonNull Context context, @NonNull ConnectivityListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    boolean isConnected(@NonNull Context checkContext) {
        ConnectivityManager manager = (ConnectivityManager) checkContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            // Without the service the network is taken as connected, so loads are not held back.
            return true;
        }
        try {
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            Log.w(TAG, "failed to read the network state", e);
            return true;
        }
    }

    @Override
    public void onStart() {
        if (isRegistered) {
            return;
        }
        isConnected = isConnected(context);
        try {
            context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            isRegistered = true;
        } catch (SecurityException e) {
            Log.w(TAG, "failed to register the connectivity receiver", e);
        }
    }

    @Override
    public void onStop() {
        if (!isRegistered) {
            return;
        }
        context.unregisterReceiver(connectivityReceiver);
        isRegistered = false;
    }

    @Override
    public void onDestroy() {
    }
}
