// Stand-in for Huawei Mobile Services (HMS) pay: com.huawei.hms.support.api.pay.PayResult, the answer of a
// pay or withholding request.
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

public class PayResult implements Result {
    private final Status status;

    public PayResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
