/*
 * Forwards mark-call-log results to the caller with null data, so the response data is dropped.
 * The caller collector may be null, and then the result is only logged; count goes to the
 * superclass constructor.
 */
package app.core;

/**
 * 标记通话记录的回调处理类
 *
 * @see FamilyCallCoordinator
 */
public final class CallLogMarkCallback extends BatchResponseCollector {

    final FamilyCallCoordinator manager;
    final BatchResponseCollector callback;

    public CallLogMarkCallback(FamilyCallCoordinator manager, int count, BatchResponseCollector callback) {
        super(count);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final <T> void onFamilyCallCallback(int code, T data) {
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "markCallLog statusCode:%{public}d", code);
        BatchResponseCollector resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onBatchCallCallback(code, null);
        }
    }
}
