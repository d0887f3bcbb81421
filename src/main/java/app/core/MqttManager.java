package app.core;

import android.content.Context;
import android.text.TextUtils;

public class MqttManager {

    private static final String TAG = MqttManager.class.getSimpleName();
    /**
     * Singleton lock
     */
    private static final Object LOCK = new Object();
    /**
     * MqttApi lock
     */
    public static final Object API_LOCK = new Object();
    /**
     * Singleton instance
     */
    private static volatile MqttManager instance;
    /**
     * MqttApi used by this manager, created lazily on init.
     */
    public volatile MqttApi api;

    private MqttManager() {
    }

    /**
     * <br>
     * <p>
     * Get MqttManager
     *
     * @return MqttManager object
     */
    public static MqttManager getInstance() {
        // Double-checked locking works here only because instance is volatile.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new MqttManager();
                }
            }
        }
        return instance;
    }

    /**
     * init
     *
     * @param context The context of the application
     * @return Returns true if the initialization is successful; returns false otherwise.
     */
    public final boolean init(Context context) {
        if (context == null) {
            AppLogger.infoLog(TAG, new Object[]{"context is null"});
            return false;
        }
        AppLogger.infoLog(TAG, new Object[]{"init enter"});
        // Holding API_LOCK for creation and for every later api call keeps init from overlapping
        // connect, publish, logOut or keepAlive.
        synchronized (API_LOCK) {
            // api is created once and then kept. A repeated init reuses it and calls api.init
            // again, returning that result.
            if (api == null) {
                AppLogger.infoLog(TAG, new Object[]{"need query MqttApi"});
                api = MqttApiFactory.createMqttApi();
            }
            return api.init(context);
        }
    }

    /**
     * Establish an MQTT protocol connection
     *
     * @return Returns true if the connection succeeds; returns false otherwise.
     */
    public final boolean connect() {
        AppLogger.infoLog(TAG, new Object[]{"connect enter"});
        synchronized (API_LOCK) {
            // Before any init, api is null, so this returns false instead of throwing. The same
            // holds for logOut, publish and keepAlive.
            return api != null && api.connect(0);
        }
    }

    /**
     * Disconnect the MQTT protocol connection.
     *
     * @return Returns true if the disconnection succeeds; returns false otherwise.
     */
    public final boolean logOut() {
        AppLogger.infoLog(TAG, new Object[]{"logOut enter"});
        synchronized (API_LOCK) {
            return api != null && api.logOut();
        }
    }

    /**
     * Write data to MQTT.
     *
     * @param data  Data
     * @param topic Topic
     * @return Returns true if the writing succeeds; returns false otherwise.
     */
    public final boolean publish(byte[] data, String topic) {
        // Null data and a null or empty topic are rejected before the lock is taken. An empty byte
        // array is still published.
        if (data == null || TextUtils.isEmpty(topic)) {
            return false;
        }

        synchronized (API_LOCK) {
            return api != null && api.publish(data, topic);
        }
    }

    /**
     * Update the maintenance heartbeat.
     *
     * @return Returns true if the update succeeds; returns false otherwise.
     */
    public final boolean keepAlive() {
        AppLogger.infoLog(TAG, new Object[]{"keepAlive enter"});
        synchronized (API_LOCK) {
            return api != null && api.keepAlive();
        }
    }
}
