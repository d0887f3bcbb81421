package app.core;

/**
 * The account sign-out before a new sign-in succeeded: the logout callback hears it.
 */
public final class SignOutSuccessListener implements OnSuccessListener<Void> {
    private final HmsLoginManager manager;

    public SignOutSuccessListener(HmsLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Void result) {
        HmsLoginManager.onLogoutSuccess(manager);
    }
}
