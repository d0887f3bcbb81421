package app.core;

final class OwnerRunnable implements Runnable {
    private final PortalController owner;

    public OwnerRunnable(PortalController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Builds the proxy client once the local proxy has reported its port.
        this.owner.initProxyClient();
    }
}
