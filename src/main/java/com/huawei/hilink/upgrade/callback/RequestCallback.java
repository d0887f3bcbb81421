package com.huawei.hilink.upgrade.callback;

/**
 * Callback for request
 *
 **/
public interface RequestCallback {
    /**
     * Callback method
     *
     * @param errCode		error code
     * @param errString		error description
     * @param result		result for the request
     */
    void onResult(int errCode, String errString, Object result);
}
