package app.core;

import android.content.Context;

/**
 * The MQTT channel MqttManager drives: set up, log in, publish, keep alive and log out.
 */
public interface MqttApi {

    boolean init(Context context);

    boolean connect(int retryTimes);

    boolean publish(byte[] data, String topic);

    boolean keepAlive();

    boolean logOut();
}
