// Stand-in for Huawei Mobile Services (HMS) client API: com.huawei.hms.support.api.client.Result.
// Any answer of an HMS call carries a Status.
package com.huawei.hms.support.api.client;

public interface Result {
    Status getStatus();
}
