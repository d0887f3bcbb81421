// Stand-in for Huawei Mobile Services (HMS) network kit: com.huawei.hms.framework.network.restclient.RestClient, a
// REST client bound to one base URL. The app only holds it; it makes no requests here.
package com.huawei.hms.framework.network.restclient;

import android.content.Context;

public class RestClient {
    private final Context context;

    private final String baseUrl;

    public RestClient(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
