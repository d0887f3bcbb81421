package app.core;

final class IntChangeForwarder implements ResultListener {
    private final PortalController owner;

    public IntChangeForwarder(PortalController owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int result) {
        // The port the status task reports becomes the WebView's proxy port.
        this.owner.startWebViewProxy(result);
    }
}
