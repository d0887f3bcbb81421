// Stand-in for the Huawei ID (HMS account) SDK's request for one of HwID's intents.
package app.core;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public final class IntentRequest {
    private final VerifyIntentCallback callback;

    public IntentRequest(Context context, String intentName, String userId, Bundle extras,
        VerifyIntentCallback callback) {
        this.callback = callback;
    }

    void answerNotSignedIn() {
        callback.onError(new ErrorStatus(31, "hwid is not login"));
    }
}
