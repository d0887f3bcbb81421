// Stand-in for Huawei Mobile Services (HMS) push (older client form): com.huawei.hms.support.api.push.HuaweiPush,
// the push API a HuaweiApiClient is built with.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;

public final class HuaweiPush {
    public static final Api<Api.ApiOptions.NoOptions> PUSH_API = new Api<>("HuaweiPush.API");

    private HuaweiPush() {
    }
}
