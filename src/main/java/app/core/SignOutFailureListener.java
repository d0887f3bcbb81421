package app.core;

/**
 * The account sign-out before a new sign-in failed: the logout callback hears it.
 */
public final class SignOutFailureListener implements FailureListener {
    private final HmsLoginManager manager;

    public SignOutFailureListener(HmsLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(Exception e) {
        HmsLoginManager.onLogoutFailed(manager);
    }
}
