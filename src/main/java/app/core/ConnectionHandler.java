package app.core;

final class ConnectionHandler implements EventCallback {
    public static final ConnectionHandler INSTANCE = new ConnectionHandler();

    public ConnectionHandler() {
    }

    @Override
    public final void onEvent(Payload payload) {
        // Assumes payload is a ResultPayload; any other type throws ClassCastException.
        HmsLoginManager.access$3900((ResultPayload) payload);
    }
}
