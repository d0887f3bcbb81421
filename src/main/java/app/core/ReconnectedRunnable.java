package app.core;

import com.huawei.smartspeaker.MainActivity;

/**
 * Updates the GRS domains once the network is back.
 */
public final class ReconnectedRunnable implements Runnable {
    public static final ReconnectedRunnable INSTANCE = new ReconnectedRunnable();

    private ReconnectedRunnable() {
    }

    @Override
    public final void run() {
        MainActivity.updateGrs();
    }
}
