/*
 * Listens on the event bus and passes every event to ClientInitManager's static handleEvent.
 */
package app.core;

final class EventForwarder implements EventBus.EventListener {
    private final ClientInitManager owner;

    public EventForwarder(ClientInitManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        ClientInitManager.handleEvent(event);
    }
}
