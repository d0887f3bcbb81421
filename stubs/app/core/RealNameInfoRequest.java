// Stand-in for the Huawei ID (HMS account) SDK's request for an account's real-name info.
package app.core;

import android.content.Context;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public final class RealNameInfoRequest {
    private final CloudRequestHandler handler;

    public RealNameInfoRequest(Context context, String userId, CloudRequestHandler handler) {
        this.handler = handler;
    }

    void answerNotSignedIn() {
        handler.onError(new ErrorStatus(31, "hwid is not login"));
    }
}
