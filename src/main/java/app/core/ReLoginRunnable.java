package app.core;

import com.huawei.smartspeaker.MainActivity;

/**
 * Retries the account login (the activity's re-login runnable).
 */
public final class ReLoginRunnable implements Runnable {
    public static final ReLoginRunnable INSTANCE = new ReLoginRunnable();

    private ReLoginRunnable() {
    }

    @Override
    public final void run() {
        MainActivity.retryLogin();
    }
}
