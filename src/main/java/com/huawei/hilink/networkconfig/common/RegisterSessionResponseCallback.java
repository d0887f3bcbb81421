package com.huawei.hilink.networkconfig.common;

/**
 * Result of handling a register session response.
 */
public interface RegisterSessionResponseCallback {
    /**
     * The response holds an access token and a device id.
     *
     * @param response the parsed response
     */
    void onSuccess(RegisterSessionResponse response);

    /**
     * The response was missing or incomplete.
     *
     * @param response the parsed response, null when it could not be parsed
     * @param retryCount the retry count of the request
     * @param appData the data the request was made with
     */
    void onFailure(RegisterSessionResponse response, int retryCount, String appData);
}
