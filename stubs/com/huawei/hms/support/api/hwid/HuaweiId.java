// Stand-in for Huawei Mobile Services (HMS) account API (older client form): com.huawei.hms.support.api.hwid.HuaweiId.
// No HMS Core account is reachable in this build: a background sign-in answers "not signed in"
// (status 2001) with the sign-in screen intent only where an installed HMS Core app resolves it, a result
// read from a screen is "not signed in" too, and signing out succeeds at once (nobody is signed in).
package com.huawei.hms.support.api.hwid;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.auth.Scope;

public final class HuaweiId {
    /** Status code: no account is signed in. */
    public static final int NOT_SIGNED_IN = 2001;

    public static final Api<HuaweiIdSignInOptions> SIGN_IN_API = new Api<>("HuaweiID.API");

    public static final Scope HUAEWEIID_BASE_SCOPE = new Scope("https://www.huawei.com/auth/account/base.profile");

    public static final SignInApi HuaweiIdApi = new SignInApi();

    private HuaweiId() {
    }

    public static final class SignInApi {
        private SignInApi() {
        }

        public PendingResult<SignInResult> signInBackend(final HuaweiApiClient client) {
            return new PendingResult<SignInResult>() {
                @Override
                protected SignInResult answer() {
                    return new SignInResult(new Status(NOT_SIGNED_IN, "not signed in"), null,
                        signInIntent(client == null ? null : client.getContext()));
                }
            };
        }

        public PendingResult<SignOutResult> signOut(HuaweiApiClient client) {
            return new PendingResult<SignOutResult>() {
                @Override
                protected SignOutResult answer() {
                    return new SignOutResult(new Status(0, "nobody is signed in"));
                }
            };
        }

        public SignInResult getSignInResultFromIntent(Intent data) {
            return new SignInResult(new Status(NOT_SIGNED_IN, data == null ? "no sign-in result" : "not signed in"),
                null, null);
        }

        private static Intent signInIntent(Context context) {
            Intent intent = new Intent("com.huawei.hms.account.signIn");
            intent.setPackage("com.huawei.hwid");
            if (context == null || intent.resolveActivity(context.getPackageManager()) == null) {
                return null;
            }
            return intent;
        }
    }
}
