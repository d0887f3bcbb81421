package app.core;

import com.huawei.hilink.common.base.BaseApplication;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Started when the app goes to the background and canceled when it comes back. If the app stays
 * in the background for BACKGROUND_LOGOUT_DELAY, the MQTT session is logged out and the app is
 * marked as logged out in the background, so RemoteService logs in again on the next resume.
 */
public final class ForegroundTimer {
    public static final String TAG = "ForegroundTimer";

    /**
     * Ten minutes in the background before the MQTT session is closed.
     */
    static final long BACKGROUND_LOGOUT_DELAY = 10 * 60 * 1000L;

    private static final ForegroundTimer INSTANCE = new ForegroundTimer();

    /**
     * The running timer, null until the first move to the background.
     */
    public Timer timer;

    private ForegroundTimer() {
    }

    public static ForegroundTimer getInstance() {
        return INSTANCE;
    }

    public synchronized void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(TAG, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!BaseApplication.getInstance().isAppStateOnBackground()) {
                    return;
                }
                AppLogger.infoLog(TAG, "app stays in background, logout mqtt");
                BaseApplication.getInstance().setAppStateOnBackgroundLogoutMqtt(true);
                IotLoginManager.getInstance().logoutMqtt();
            }
        }, BACKGROUND_LOGOUT_DELAY);
    }
}
