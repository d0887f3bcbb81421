/*
 * Adapts an event-bus listener to RemoteService by passing every received event straight to its
 * static onAppResume handler.
 */
package app.core;

import com.huawei.smarthome.homeservice.RemoteService;

public final class RemoteEventListener implements EventBus.EventListener {
    private final RemoteService service;

    public RemoteEventListener(RemoteService remoteService) {
        this.service = remoteService;
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        RemoteService.onAppResume(event);
    }
}
