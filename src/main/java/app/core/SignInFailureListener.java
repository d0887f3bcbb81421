package app.core;

/**
 * The silent sign-in failed: HmsLoginManager reads the status code.
 */
public final class SignInFailureListener implements FailureListener {
    private final HmsLoginManager manager;

    public SignInFailureListener(HmsLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(Exception e) {
        HmsLoginManager.onSignInFailure(manager, e);
    }
}
