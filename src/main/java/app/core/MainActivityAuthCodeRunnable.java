package app.core;

import com.huawei.smartspeaker.MainActivity;

/**
 * Registers the session for an auth code with the attempts left.
 */
public final class MainActivityAuthCodeRunnable implements Runnable {
    private final MainActivity activity;

    private final String authCode;

    private final int count;

    public MainActivityAuthCodeRunnable(MainActivity activity, String authCode, int count) {
        this.activity = activity;
        this.authCode = authCode;
        this.count = count;
    }

    @Override
    public final void run() {
        MainActivity.sendAuthCode(this.activity, this.authCode, this.count);
    }
}
