// Stand-in for Huawei Mobile Services (HMS) push kit: com.huawei.hms.aaid.HmsInstanceId, the push token of this
// app instance. No push server is reachable, so there is no token: getToken answers "" (the token would come
// later through HmsMessageService.onNewToken) and deleteToken has nothing to delete. An empty app id or scope
// fails with ApiException, as the caller's catch expects.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class HmsInstanceId {
    /** Status code of a call with an empty app id or scope. */
    public static final int ARGUMENTS_INVALID = 907122000;

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        check(appId, scope);
        return "";
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        check(appId, scope);
    }

    private static void check(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new ApiException(new Status(ARGUMENTS_INVALID, "app id or scope is empty"));
        }
    }
}
