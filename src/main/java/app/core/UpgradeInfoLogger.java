package app.core;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

/**
 * Upgrade info logger
 */
final class UpgradeInfoLogger implements UpgradeEventCallback {
    private final ApkUpgradeInfo upgradeInfo;

    public UpgradeInfoLogger(ApkUpgradeInfo apkUpgradeInfo) {
        upgradeInfo = apkUpgradeInfo;
    }

    @Override
    public final void onEvent(int code, String message, Object progress) {
        // Only the event code is forwarded with the captured upgrade info: 1101 (confirmed on the
        // mobile network warning) starts the download. message and progress are ignored.
        ApkUpgradeManager.onNetworkWarningResult(upgradeInfo, code);
    }
}
