/*
 * Runnable that shows the app_upgrade_alert toast, using the activity context taken from the host
 * listener's activity.
 */
package app.core;

import android.os.Looper;
import android.widget.Toast;

import com.example.hilink_upgrade.R;
import com.huawei.hilink.upgrade.activity.DevicesUpgradeActivity;

/**
 * 显示升级提示Toast.
 */
public final class ToastRunnable implements Runnable {
    private final DevicesUpgradeActivity.UpgradeClickListener host;

    public ToastRunnable(DevicesUpgradeActivity.UpgradeClickListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // prepare throws on a thread that already has a Looper, and loop then blocks this thread
        // to serve the toast.
        Looper.prepare();
        Toast.makeText(DevicesUpgradeActivity.getActivityContext(host.activity), R.string.app_upgrade_alert,
                Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}
