package app.core;

import com.huawei.hilink.common.base.BaseApplication;

/**
 * Tasks HmsLoginManager posts with a delay.
 */
final class DelayedTasks {
    /**
     * After the tip to install the mobile services has shown, the app exits (as LoginHms does).
     */
    static final Runnable installTipTask = BaseApplication::systemExit;

    private DelayedTasks() {
    }
}
