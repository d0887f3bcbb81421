/*
 * Handles default-speaker updates. When the code is 200 and the data is a String, that string is
 * stored in the coordinator's defaultSpeaker before the caller is notified. Otherwise
 * defaultSpeaker keeps its previous value.
 */
package app.core;

/**
 * 默认扬声器配置变更的回调处理类
 * <p>
 * 成功时更新本地默认扬声器并通知回调
 * </p>
 *
 * @see FamilyCallCoordinator
 */
public final class DeviceConfigCallback extends BatchResponseCollector {

    final FamilyCallCoordinator manager;
    final BatchResponseCollector callback;

    public DeviceConfigCallback(FamilyCallCoordinator manager, BatchResponseCollector callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final <T> void onFamilyCallCallback(int code, T data) {
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "updateDefaultSpeaker statusCode:%{public}d", code);
        if (code == 200 && data instanceof String) {
            AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "setDefaultSpeaker default deviceId:%{public}s", VoipCallHelper.maskPhoneNumber((String) data));
            this.manager.defaultSpeaker = (String) data;
        }

        // The caller receives the original code and data in every case, including failures and
        // non-String data.
        this.callback.onBatchCallCallback(code, data);
    }
}
