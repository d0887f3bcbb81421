/*
 * Hands out a single lazily created PahoMqttApi as the MqttApi, logging every request; the first
 * call creates it and later calls reuse the same object.
 */
package app.core;

public class MqttApiFactory {
    private static final String TAG = MqttApiFactory.class.getSimpleName();
    private static PahoMqttApi instance = null;

    private MqttApiFactory() {
    }

    /**
     * Create MqttApi
     *
     * @return MqttApi
     */
    public static MqttApi createMqttApi() {
        AppLogger.infoLog(TAG, new Object[]{"createMqttApi with PahoMqttApi"});
        if (instance == null) {
            instance = new PahoMqttApi();
        }
        return instance;
    }
}
