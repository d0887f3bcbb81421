// Stand-in for Huawei Mobile Services (HMS) account API (older client form):
// com.huawei.hms.support.api.hwid.SignInResult, the answer of a sign-in: its status, the account when
// signed in, and the intent of a screen that could go on with the sign-in.
package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

public class SignInResult implements Result {
    private final Status status;

    private final SignInHuaweiId signInHuaweiId;

    private final Intent data;

    public SignInResult(Status status, SignInHuaweiId signInHuaweiId, Intent data) {
        this.status = status;
        this.signInHuaweiId = signInHuaweiId;
        this.data = data;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status != null && status.getStatusCode() == 0 && signInHuaweiId != null;
    }

    public SignInHuaweiId getSignInHuaweiId() {
        return signInHuaweiId;
    }

    public Intent getData() {
        return data;
    }
}
