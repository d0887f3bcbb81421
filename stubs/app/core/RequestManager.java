// Stand-in for the Huawei ID (HMS account) SDK's request queue: each request submitted is answered at
// once (a real-name info request: its server is not reachable; an HwID intent request: the SDK's "not
// signed in" error, 31).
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
        request.answer();
    }

    public void submit(IntentRequest request) {
        request.answerNotSignedIn();
    }
}
