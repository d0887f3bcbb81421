/*
 * Forwards the delete-device-entity status code to the caller with null data after logging it.
 * Nothing in the coordinator changes, whatever the code.
 */
package app.core;

/**
 * 删除通话设备的回调处理类
 *
 * @see FamilyCallCoordinator
 */
public final class DeviceEntityDeleteCallback extends BatchResponseCollector {

    final FamilyCallCoordinator manager;
    final BatchResponseCollector callback;

    public DeviceEntityDeleteCallback(FamilyCallCoordinator manager, BatchResponseCollector callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final <T> void onFamilyCallCallback(int code, T data) {
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "deleteDeviceEntity statusCode:%{public}d", code);
        this.callback.onBatchCallCallback(code, null);
    }
}
