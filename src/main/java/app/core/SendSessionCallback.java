package app.core;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.smartspeaker.MainActivity;

/**
 * Hands the result of sending the session to the speaker to the activity.
 */
public final class SendSessionCallback implements IBaseCall<Throwable, Object> {
    private final MainActivity activity;

    private final int count;

    private final SessionInfo sessionInfo;

    public SendSessionCallback(MainActivity activity, int count, SessionInfo sessionInfo) {
        this.activity = activity;
        this.count = count;
        this.sessionInfo = sessionInfo;
    }

    @Override
    public final void handle(Throwable th, Object result) {
        MainActivity.onSendSessionResult(this.activity, this.count, this.sessionInfo, th);
    }
}
