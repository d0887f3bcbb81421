/*
 * Relays add-contact results: the caller's collector gets the code and data first, then the code
 * is handed to TaskExecutor wrapped in an IndexedRunnable. onAddContactResult refreshes the
 * coordinator's contact remote devices, but only when the code is 200.
 */
package app.core;

/**
 * 添加联系人的回调处理类
 *
 * @see FamilyCallCoordinator
 */
final class AddContactCallback extends BatchResponseCollector {

    final FamilyCallCoordinator manager;
    final BatchResponseCollector callback;

    AddContactCallback(FamilyCallCoordinator manager, BatchResponseCollector callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final <T> void onFamilyCallCallback(int code, T data) {
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "addContact statusCode:%{public}d", code);
        this.callback.onBatchCallCallback(code, data);
        TaskExecutor.execute(new IndexedRunnable(this, code));
    }

    static void onAddContactResult(AddContactCallback addCallback, int code) {
        if (code == 200) {
            FamilyCallCoordinator.refreshContactRemoteDevice(addCallback.manager);
        }
    }
}
