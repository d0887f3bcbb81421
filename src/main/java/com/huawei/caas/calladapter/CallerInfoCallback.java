package com.huawei.caas.calladapter;

import android.os.Bundle;

/**
 * Callback for receive caller info response.
 */
public interface CallerInfoCallback {
    /**
     * This method callback with get caller info response.
     *
     * @param result get caller info result
     * @param callerInfo caller information bundle
     */
    void onGetCallerInfo(String result, Bundle callerInfo);
}
