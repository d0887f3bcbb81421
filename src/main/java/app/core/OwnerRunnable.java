package app.core;

final class OwnerRunnable implements Runnable {
    private final PortalController owner;

    public OwnerRunnable(PortalController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Forwards the call to the owner with no arguments of its own.
        PortalController.access$4500(this.owner);
    }
}
