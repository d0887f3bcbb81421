/*
 * Ignores the exception it receives and reports the failure to HmsLoginManager.onLogoutFailed with
 * its owning manager.
 */
package app.core;

public final class FailureCallback implements FailureListener {

    private final HmsLoginManager self;

    public FailureCallback(HmsLoginManager owner) {
        self = owner;
    }

    @Override
    public final void onFailure(Exception e) {
        HmsLoginManager.onLogoutFailed(self);
    }
}
