package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.smartspeaker.MainActivity;

/**
 * Hands the auth code login result to the activity.
 */
public final class AuthCodeResultCall implements IBaseCall<Throwable, Object> {
    private final MainActivity activity;

    public AuthCodeResultCall(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handle(Throwable th, Object result) {
        MainActivity.onAuthCodeResult(this.activity, th, result);
    }
}
