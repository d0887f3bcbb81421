package app.core;

import com.huawei.smartspeaker.MainActivity;

/**
 * Sends the account session to the speaker with the attempts left.
 */
public final class SendSessionTask implements Runnable {
    private final MainActivity activity;

    private final SessionInfo sessionInfo;

    private final int count;

    public SendSessionTask(MainActivity activity, SessionInfo sessionInfo, int count) {
        this.activity = activity;
        this.sessionInfo = sessionInfo;
        this.count = count;
    }

    @Override
    public final void run() {
        MainActivity.sendSessionToDevice(this.activity, this.sessionInfo, this.count);
    }
}
