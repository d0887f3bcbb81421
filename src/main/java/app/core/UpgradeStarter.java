/*
 * Runnable that calls DevicesUpgradeActivity.resetAdapterData with the activity held since
 * construction, so the reset can run as a deferred task.
 */
package app.core;

import com.huawei.hilink.upgrade.activity.DevicesUpgradeActivity;

/**
 * 重置适配器数据的任务.
 */
public final class UpgradeStarter implements Runnable {

  private final DevicesUpgradeActivity activity;

  public UpgradeStarter(DevicesUpgradeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    DevicesUpgradeActivity.resetAdapterData(activity);
  }
}
