package com.huawei.voip.support.utils.httpclient;

/**
 * response callback
 */
public interface IResponseCallback {
    /**
     * onRequestSuccess
     *
     * @param responseCode Http response code
     * @param response response
     */
    void onRequestSuccess(int responseCode, Object response);

    /**
     * onRequestFailure
     *
     * @param responseCode Http response code
     * @param response response
     */
    void onRequestFailure(int responseCode, Object response);
}
