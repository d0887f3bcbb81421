/*
 * Receives either an ErrorStatus or service token holders with a result code.
 */
package app.core;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface RequestCallback {
    void onError(ErrorStatus errorStatus);

    void onResult(CloudAccountHolder[] serviceTokenHolderArr, int result);
}
