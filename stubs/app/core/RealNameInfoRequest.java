// Stand-in for the Huawei ID (HMS account) SDK's request for an account's real-name info. The info is
// the account server's, which is not here: the request for a signed-in account answers that the server
// is not reachable.
package app.core;

import android.content.Context;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public final class RealNameInfoRequest {
    private final CloudRequestHandler handler;

    public RealNameInfoRequest(Context context, String userId, CloudRequestHandler handler) {
        this.handler = handler;
    }

    void answer() {
        handler.onError(new ErrorStatus(-1, "the account server is not reachable"));
    }
}
