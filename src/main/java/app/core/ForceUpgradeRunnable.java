package app.core;

import android.content.Context;

import com.huawei.smartspeaker.MainActivity;

/**
 * Shows the low-version notice while a declined forced upgrade waits to exit.
 */
public final class ForceUpgradeRunnable implements Runnable {
    private final Context context;

    public ForceUpgradeRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        MainActivity.showLowVersionToast(this.context);
    }
}
