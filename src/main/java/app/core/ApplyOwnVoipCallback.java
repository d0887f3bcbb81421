/*
 * Handles the response to applying for a device's own VoIP account. The caller always gets the
 * code with null data. Only when the account type is 1 and the code is 200 is a contact manager
 * set up for the device, marked initialized, and event 4 sent with "add".
 */
package app.core;

/**
 * 申请VoIP账号（apply own VoIP）的回调处理类
 * <p>
 * 申请成功后初始化该设备的联系人管理
 * </p>
 *
 * @see FamilyCallCoordinator
 */
public final class ApplyOwnVoipCallback extends BatchResponseCollector {

    final FamilyCallCoordinator manager;
    final FamilyCallDevice device;
    final BatchResponseCollector callback;

    public ApplyOwnVoipCallback(FamilyCallCoordinator manager, FamilyCallDevice device, BatchResponseCollector callback) {
        this.manager = manager;
        this.device = device;
        this.callback = callback;
    }

    @Override
    public final <T> void onFamilyCallCallback(int code, T data) {
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "applyOwnVoip response deviceId:%{public}s statusCode:%{public}d", VoipCallHelper.maskPhoneNumber(this.device.deviceId), code);
        callback.onBatchCallCallback(code, null);
        if ((this.manager.settings.accountType == 1) && code == 200) {
            this.manager.initContactManager(this.device.deviceId, this.device.type);
            FamilyContactManager contactMgr = this.manager.getContactManager(this.device.deviceId);
            // initContactManager skips empty device ids and returns early if a manager already
            // exists. Either way the lookup returns whatever manager is present, and a null result
            // means none was created.
            if (contactMgr != null) {
                contactMgr.initialized = true;
                this.manager.settings.sendEvent(4, "add");
            }
        }
    }
}
