/*
 * Event bus listener that hands every event it receives to
 * PortalNetworkActivity.handlePortalAction, together with the activity it was built for.
 */
package app.core;

import com.huawei.hilink.networkconfig.portalnetworkagent.PortalNetworkActivity;

public final class PortalEventListener implements EventBus.EventListener {
    private final PortalNetworkActivity activity;

    public PortalEventListener(PortalNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(EventBus.Event e) {
        PortalNetworkActivity.handlePortalAction(this.activity, e);
    }
}
