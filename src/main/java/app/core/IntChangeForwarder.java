package app.core;

final class IntChangeForwarder implements ResultListener {
    private final PortalController owner;

    public IntChangeForwarder(PortalController owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int result) {
        // Passes each result code unchanged to the owning PortalController.
        PortalController.access$4300(this.owner, result);
    }
}
