/*
 * Callback that carries a code and payload captured at creation. On handle it passes them, with
 * the reported error, to MainActivity.onSendSessionResult; the result argument is dropped.
 */
package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.smartspeaker.MainActivity;

public final class MainActivityErrorCall implements IBaseCall {
    private final MainActivity activity;
    private final int code;
    private final StringHolder payload;

    public MainActivityErrorCall(MainActivity activity, int code, StringHolder payload) {
        this.activity = activity;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void handle(Throwable error, Object result) {
        MainActivity.onSendSessionResult(this.activity, this.code, this.payload, error);
    }
}
