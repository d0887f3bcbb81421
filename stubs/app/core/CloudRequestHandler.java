// Stand-in for the Huawei ID (HMS account) SDK's answer listener of a cloud request.
package app.core;

import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface CloudRequestHandler {
    void onFinish(Bundle data);

    void onError(ErrorStatus errorStatus);
}
