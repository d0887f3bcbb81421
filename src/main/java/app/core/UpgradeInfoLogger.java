package app.core;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

/**
 * Upgrade info logger
 */
final class UpgradeInfoLogger implements EventCallback2 {
    private final ApkUpgradeInfo upgradeInfo;

    public UpgradeInfoLogger(ApkUpgradeInfo apkUpgradeInfo) {
        upgradeInfo = apkUpgradeInfo;
    }

    @Override
    public final void onEvent(int i, String str, Object obj) {
        // Only the event code is forwarded. str and obj are ignored, and the captured upgrade info
        // is logged instead.
        ApkUpgradeManager.logUpgradeInfo(upgradeInfo, i);
    }
}
