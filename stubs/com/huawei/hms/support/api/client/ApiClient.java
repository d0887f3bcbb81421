// Stand-in for Huawei Mobile Services (HMS) client API: com.huawei.hms.support.api.client.ApiClient,
// the connection to the HMS Core app that every HMS call goes through.
package com.huawei.hms.support.api.client;

import android.content.Context;

public interface ApiClient {
    Context getContext();

    boolean isConnected();
}
