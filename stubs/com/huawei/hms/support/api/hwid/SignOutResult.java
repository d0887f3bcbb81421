// Stand-in for Huawei Mobile Services (HMS) account API (older client form):
// com.huawei.hms.support.api.hwid.SignOutResult.
package com.huawei.hms.support.api.hwid;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

public class SignOutResult implements Result {
    private final Status status;

    public SignOutResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
