/*
 * Handles call-policy updates: code and data go to the caller, then callerPermit from the binding
 * params is copied into the local device store's version field.
 */
package app.core;

/**
 * 来电策略更新的回调处理类
 *
 * @see FamilyCallCoordinator
 */
public final class PolicyUpdateCallback extends BatchResponseCollector {

    final FamilyCallCoordinator manager;
    final BatchResponseCollector callback;
    final NumberBindingParams numberBindingParams;

    public PolicyUpdateCallback(FamilyCallCoordinator manager, BatchResponseCollector callback, NumberBindingParams numberBindingParams) {
        this.manager = manager;
        this.callback = callback;
        this.numberBindingParams = numberBindingParams;
    }

    @Override
    public final <T> void onFamilyCallCallback(int code, T data) {
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "setFamilyCallPolicy statusCode:%{public}d", code);
        this.callback.onBatchCallCallback(code, data);
        // This assignment runs for every code, not only 200, and after the caller has been
        // notified.
        this.manager.localDeviceStore.version = this.numberBindingParams.callerPermit;
    }
}
