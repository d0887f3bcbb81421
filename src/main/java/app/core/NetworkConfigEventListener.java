package app.core;

import com.huawei.hilink.networkconfig.activity.NetworkConfigHelpActivity;

public final class NetworkConfigEventListener implements EventDispatcher.EventListener {
    private final NetworkConfigHelpActivity activity;

    public NetworkConfigEventListener(NetworkConfigHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(EventDispatcher.Event2 event) {
        NetworkConfigHelpActivity.onNetChanged(activity, event);
    }
}
