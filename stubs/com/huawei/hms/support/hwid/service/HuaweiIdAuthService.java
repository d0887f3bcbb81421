// Stand-in for Huawei Mobile Services (HMS) account kit: com.huawei.hms.support.hwid.service.HuaweiIdAuthService.
// No HMS Core account is reachable in this build, so the answer is always "not signed in": silentSignIn
// fails with ApiException status 2001 (NOT_SIGNED_IN), and the sign-in screen intent exists only where
// an installed HMS Core app resolves it (otherwise null).
package com.huawei.hms.support.hwid.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.CompletedTask;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import app.core.Task;

public class HuaweiIdAuthService {
    /** Status code: no account is signed in. */
    public static final int NOT_SIGNED_IN = 2001;

    /** Action of the HMS Core sign-in screen. */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";

    private static final String HMS_PACKAGE = "com.huawei.hwid";

    private final Activity activity;

    private final HuaweiIdAuthParams params;

    public HuaweiIdAuthService(Activity activity, HuaweiIdAuthParams params) {
        this.activity = activity;
        this.params = params;
    }

    public HuaweiIdAuthParams getParams() {
        return params;
    }

    public Task<AuthHuaweiId> silentSignIn() {
        return CompletedTask.forException(new ApiException(new Status(NOT_SIGNED_IN, "not signed in")));
    }

    /**
     * The intent of the HMS Core sign-in screen, or null where no installed app answers it.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(HMS_PACKAGE);
        if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }

    public Task<Void> signOut() {
        // Nobody is signed in, so signing out is done at once.
        return CompletedTask.forResult(null);
    }
}
