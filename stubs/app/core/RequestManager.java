// Stand-in for the Huawei ID (HMS account) SDK's request queue. No HwID service is present, so each
// request submitted is answered at once with the SDK's "not signed in" error (31).
package app.core;

import android.content.Context;

public final class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    private RequestManager() {
    }

    public static RequestManager getInstance(Context context) {
        return context == null ? null : INSTANCE;
    }

    public void submit(RealNameInfoRequest request) {
        request.answerNotSignedIn();
    }

    public void submit(IntentRequest request) {
        request.answerNotSignedIn();
    }
}
