/*
 * Handles the asynchronous result of setting a default speaker. On success it logs the masked id
 * from the response and records the constructor's device id as the controller's default speaker.
 */
package app.core;

/**
 * 默认扬声器设置回调类，用于处理设置默认扬声器操作的结果。<br>
 * 继承自 BatchResponseCollector，处理设备扬声器切换的异步响应。<br>
 *
 */
final class DefaultSpeakerCallback extends BatchResponseCollector {
    /**
     * 外部类实例引用。
     */
    final FamilyCallController outer;

    /**
     * 新设置为默认扬声器的设备 ID。
     */
    final String deviceId;

    /**
     * 构造函数，初始化默认扬声器回调。<br>
     *
     * @param outer 外部类实例引用。
     * @param deviceId 新设置为默认扬声器的设备 ID。
     */
    DefaultSpeakerCallback(final FamilyCallController outer, final String deviceId) {
        super();

        this.outer = outer;
        this.deviceId = deviceId;
    }

    /**
     * 批量操作回调方法，处理设备默认扬声器设置的响应。<br>
     *
     * @param statusCode 操作状态码。
     * @param response 回调响应数据。
     */
    @Override
    public final <T> void onFamilyCallCallback(final int statusCode, final T response) {
        AppLogger.infoFormatted(FamilyCallController.TAG, "updateDefaultSpeaker statusCode:%{public}d", statusCode);

        // Any other status, or a response that is not a String, is only logged and leaves
        // defaultSpeaker unchanged.
        if (statusCode == 200 && response instanceof String) {
            // 成功设置默认扬声器，更新本地配置
            String speakerDeviceId = (String) response;
            AppLogger.infoFormatted(FamilyCallController.TAG, "setDefaultSpeaker default deviceId:%{public}s",
                    VoipCallHelper.maskPhoneNumber(speakerDeviceId));
            // The stored value is the id passed at construction, not the response string logged
            // above.
            outer.callHelper.defaultSpeaker = deviceId;
        }
    }
}
