// Stand-in for Huawei Mobile Services (HMS) account kit: com.huawei.hms.support.hwid.HuaweiIdAuthManager.
// Makes the auth service and reads the result a sign-in screen hands back. No sign-in screen runs in this
// build, so any result read is "not signed in" (ApiException status 2001).
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.CompletedTask;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import app.core.Task;

public final class HuaweiIdAuthManager {
    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(activity, params);
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        String reason = data == null ? "no sign-in result" : "not signed in";
        return CompletedTask.forException(
            new ApiException(new Status(HuaweiIdAuthService.NOT_SIGNED_IN, reason)));
    }
}
