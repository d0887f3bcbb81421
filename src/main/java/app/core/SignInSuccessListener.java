package app.core;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * The silent sign-in succeeded: HmsLoginManager takes the account.
 */
public final class SignInSuccessListener implements OnSuccessListener<AuthHuaweiId> {
    private final HmsLoginManager manager;

    public SignInSuccessListener(HmsLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(AuthHuaweiId result) {
        HmsLoginManager.onSignInSuccess(manager, result);
    }
}
