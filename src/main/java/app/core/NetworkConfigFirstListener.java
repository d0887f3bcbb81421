/*
 * Event bus listener that holds one NetworkConfigFirstActivity and passes every received event,
 * together with that activity, to the activity's static MQTT event handler.
 */
package app.core;

import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

/**
 * 将事件转发给 NetworkConfigFirstActivity 处理
 */
public final class NetworkConfigFirstListener implements EventBus.EventListener {
    private final NetworkConfigFirstActivity activity;

    public NetworkConfigFirstListener(NetworkConfigFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        NetworkConfigFirstActivity.handleMqttEvent(activity, event);
    }
}
