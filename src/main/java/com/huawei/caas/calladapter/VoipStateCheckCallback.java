package com.huawei.caas.calladapter;

/**
 * Reports the result of a VoIP state check. errorCode takes one of the ERROR_CODE constants below.
 */
public interface VoipStateCheckCallback {
    /**
     * Result Code: success
     */
    int ERROR_CODE_OK = 0;
 
    /**
     * Result Code: No connect to network
     */
    int ERROR_CODE_NO_CONNECT_NET = 1;
 
    /**
     * Result Code: server exception
     */
    int ERROR_CODE_SERVER_EXCEPTION = 2;
 
    /**
     * onCheckComplete.
     *
     * @param success success
     * @param errorCode errorCode
     */
    void onCheckComplete(boolean success, int errorCode);
}
