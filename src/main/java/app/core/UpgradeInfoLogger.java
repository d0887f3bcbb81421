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
        // Only the event code is forwarded with the captured upgrade info: 1101 (confirmed on the
        // mobile network warning) starts the download. str and obj are ignored.
        ApkUpgradeManager.onNetworkWarningResult(upgradeInfo, i);
    }
}
