package com.huawei.rcs.service.call;

import android.content.Context;

import com.huawei.rcs.call.CallApi;

/**
 * Starts the SDK's call service once for the application.
 */
public final class CaaSCallManager {
    private static final CaaSCallManager INSTANCE = new CaaSCallManager();

    private boolean initialized;

    private CaaSCallManager() {
    }

    public static CaaSCallManager instance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        CallApi.init(context);
        initialized = true;
    }
}
