package com.huawei.caas.calladapter;

/**
 * What the application hands the call adapter (CallManager.setApplicationClient) so that a call
 * connection can ask it for the caller's details and the signed-in account.
 */
public interface ApplicationClient {
    /**
     * Looks up the caller of that number; the answer comes through the callback.
     *
     * @param number the caller's number
     * @param callback receives the result and the caller's information
     */
    void getCallerInfo(String number, CallerInfoCallback callback);

    /**
     * The signed-in account of this phone.
     *
     * @return the local account id
     */
    String getLocalHwAccount();
}
