package app.core;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * MqttApi over the app's MQTT service (com.huawei.smarthome.mqtt.MqttApi and the iota services
 * behind it).
 */
public class PahoMqttApi implements MqttApi {
    private static final String TAG = PahoMqttApi.class.getSimpleName();

    /**
     * At-least-once delivery, as DeviceCommandControl publishes commands.
     */
    private static final int QOS_QUALITY = 1;

    /**
     * Message sequence numbers for publish; MqttApi.publish rejects negative ones.
     */
    private final AtomicInteger msgSeq = new AtomicInteger(0);

    @Override
    public boolean init(Context context) {
        return com.huawei.smarthome.mqtt.MqttApi.init(context);
    }

    @Override
    public boolean connect(int retryTimes) {
        // One login try per attempt; a failed try is repeated up to retryTimes more times.
        boolean connected = com.huawei.smarthome.mqtt.MqttApi.connect();
        for (int i = 0; !connected && i < retryTimes; i++) {
            AppLogger.infoLog(TAG, "connect retry ", i + 1);
            connected = com.huawei.smarthome.mqtt.MqttApi.connect();
        }
        return connected;
    }

    @Override
    public boolean publish(byte[] data, String topic) {
        int seq = msgSeq.getAndUpdate(value -> value == Integer.MAX_VALUE ? 0 : value + 1);
        return com.huawei.smarthome.mqtt.MqttApi.publish(seq, data, topic, QOS_QUALITY);
    }

    @Override
    public boolean keepAlive() {
        return com.huawei.smarthome.mqtt.MqttApi.keepAlive();
    }

    @Override
    public boolean logOut() {
        return com.huawei.smarthome.mqtt.MqttApi.logout();
    }
}
