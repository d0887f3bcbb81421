package app.core;

/**
 * The silent sign-in was canceled: HmsLoginManager ends the attempt.
 */
public final class SignInCompleteListener implements OnCanceledListener {
    private final HmsLoginManager manager;

    public SignInCompleteListener(HmsLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCanceled() {
        HmsLoginManager.onSignInCanceled(manager);
    }
}
