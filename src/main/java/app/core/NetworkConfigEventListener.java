/*
 * EventBus listener that passes each event, along with the stored activity, to
 * NetworkConfigHelpActivity.onNetChanged, so that activity can react to network changes.
 */
package app.core;

import com.huawei.hilink.networkconfig.activity.NetworkConfigHelpActivity;

public final class NetworkConfigEventListener implements EventBus.EventListener {
    private final NetworkConfigHelpActivity activity;

    public NetworkConfigEventListener(NetworkConfigHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        NetworkConfigHelpActivity.onNetChanged(activity, event);
    }
}
