/*
 * Handles delete-call-log responses. On code 200 the coordinator's merged call logs are saved
 * before the caller is told, so the caller reacts after the store is updated. Any other code is
 * forwarded without saving.
 */
package app.core;

/**
 * 删除通话记录的回调处理类
 * <p>
 * 删除成功后保存合并后的通话记录
 * </p>
 *
 * @see FamilyCallCoordinator
 */
public final class CallLogDeleteCallback extends BatchResponseCollector {

    final FamilyCallCoordinator manager;
    final BatchResponseCollector callback;

    public CallLogDeleteCallback(FamilyCallCoordinator manager, int count, BatchResponseCollector callback) {
        super(count);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final <T> void onFamilyCallCallback(int code, T data) {
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "deleteCallLog statusCode:%{public}d", code);
        if (code == 200) {
            this.manager.callLogRefresher.saveMergedCallLogs();
        }
        this.callback.onBatchCallCallback(code, data);
    }
}
