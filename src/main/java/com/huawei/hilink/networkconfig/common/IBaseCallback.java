/*
 * Reports success or failure with an Object result, plus integer status updates.
 */
package com.huawei.hilink.networkconfig.common;

public interface IBaseCallback {
    void onSuccess(Object object);

    void onFailure(Object object);

    void onStatus(int status);
}
