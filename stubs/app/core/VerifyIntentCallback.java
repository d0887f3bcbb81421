// Stand-in for the Huawei ID (HMS account) SDK's listener of an HwID intent request.
package app.core;

import android.content.Intent;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface VerifyIntentCallback {
    void onIntent(Intent intent);

    void onError(ErrorStatus errorStatus);
}
