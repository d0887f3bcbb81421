// Stand-in for the phone's decision (smart recommendation) service client that SpeakerVolumeSync
// talks to: the service lives in a system app that is not here, so connect() binds to nothing and
// the client never becomes connected; sendMessage() then has nowhere to go and is dropped.
package app.core;

import android.content.Context;
import android.os.IBinder;

import java.util.Map;

public class DecisionClient {
    public IBinder service;

    public boolean isConnected;

    private final Context context;

    public DecisionClient(Context context) {
        this.context = context;
    }

    /**
     * Told once the client is connected to the decision service.
     */
    public interface ConnectCallback {
        void onConnected();
    }

    public void connect(ConnectCallback callback) {
        // The decision service is not installed: the connection never comes up and the callback
        // is never told.
        isConnected = false;
        service = null;
    }

    public void sendMessage(String action, Map<String, Object> extras) {
        if (!isConnected || service == null) {
            return;
        }
    }

    public void release() {
        isConnected = false;
        service = null;
    }
}
