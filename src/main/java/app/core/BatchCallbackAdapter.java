package app.core;

/**
 * 批量回调适配器类，用于将单个设备的回调适配到批量操作的回调接口。<br>
 * 继承自 BatchResponseCollector，将单个回调响应转换为批量回调格式。<br>
 *
 */
final class BatchCallbackAdapter extends BatchResponseCollector {
    /**
     * 外部类实例引用。
     */
    final FamilyCallController outer;

    /**
     * 原始的批量回调收集器实例。
     */
    final BatchResponseCollector callback;

    /**
     * 当前正在处理的设备实例。
     */
    final FamilyCallDevice device;

    /**
     * 构造函数，初始化批量回调适配器。<br>
     *
     * @param outer 外部类实例引用。
     * @param callback 原始的批量回调收集器实例。
     * @param device 当前正在处理的设备实例。
     */
    BatchCallbackAdapter(final FamilyCallController outer, final BatchResponseCollector callback,
            final FamilyCallDevice device) {
        super();

        this.outer = outer;
        this.callback = callback;
        this.device = device;
    }

    /**
     * 批量操作回调方法，处理单个设备操作的响应并转换为批量响应。<br>
     * 将单个设备的回调响应适配为批量回调格式，包含设备 ID。<br>
     *
     * @param statusCode 操作状态码。
     * @param response 回调响应数据。
     */
    @Override
    public final <T> void onFamilyCallCallback(final int statusCode, final T response) {
        // The status code is forwarded unchanged for every status, not only success. The response
        // is dropped and replaced by this adapter's device id.
        callback.onBatchCallCallback(statusCode, device.deviceId);
    }
}
