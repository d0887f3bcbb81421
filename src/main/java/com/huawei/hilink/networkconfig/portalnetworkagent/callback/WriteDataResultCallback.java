package com.huawei.hilink.networkconfig.portalnetworkagent.callback;

/**
 * write data result callback
 *
 */
public interface WriteDataResultCallback {
    /**
     * callback for write data
     *
     * @param flag boolean
     */
    void onWriteResult(boolean flag);
}
