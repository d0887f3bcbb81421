package app.core;

import com.huawei.hilink.networkconfig.activity.NetworkConfigFirstActivity;

/**
 * Whether the main page is alive and in the foreground, for the network configuration screens.
 */
public final class ConfigStatus {
    private static volatile boolean mainActive;

    private static volatile boolean foreground;

    private ConfigStatus() {
    }

    public static void setMainActive(boolean active) {
        mainActive = active;
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    /**
     * A speaker is being configured while the configuration screen holds its device.
     */
    public static boolean isConfiguring() {
        return NetworkConfigFirstActivity.getAddDeviceInfo() != null;
    }
}
