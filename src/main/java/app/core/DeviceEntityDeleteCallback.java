package app.core;

/**
 * 删除通话设备的回调处理类
 *
 * @see FamilyCallManager2
 */
public final class DeviceEntityDeleteCallback extends BatchResponseCollector {

    final FamilyCallManager2 manager;
    final BatchResponseCollector callback;

    public DeviceEntityDeleteCallback(FamilyCallManager2 manager, BatchResponseCollector callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final <T> void onFamilyCallCallback(int code, T data) {
        Logger2.infoFormatted(FamilyCallManager2.TAG, "deleteDeviceEntity statusCode:%{public}d", code);
        this.callback.onBatchCallCallback(code, null);
    }
}
