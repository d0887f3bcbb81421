/*
 * Handles update-contact responses. The caller always receives the code together with the contact
 * passed at construction, not the response data. Only on code 200 does the coordinator then
 * re-read contact nodes to refresh remote device capabilities.
 */
package app.core;

/**
 * 联系人更新的回调处理类
 * <p>
 * 更新成功后刷新联系人的远端设备
 * </p>
 *
 * @see FamilyCallCoordinator
 */
public final class ContactUpdateCallback extends BatchResponseCollector {

    final FamilyCallCoordinator manager;
    final BatchResponseCollector callback;
    final Contact contact;

    public ContactUpdateCallback(FamilyCallCoordinator manager, BatchResponseCollector callback, Contact contact) {
        this.manager = manager;
        this.callback = callback;
        this.contact = contact;
    }

    @Override
    public final <T> void onFamilyCallCallback(int code, T data) {
        AppLogger.infoFormatted(FamilyCallCoordinator.TAG, "updateContact statusCode:%{public}d", code);
        this.callback.onBatchCallCallback(code, contact);
        if (code == 200) {
            FamilyCallCoordinator.refreshContactRemoteDevice(this.manager);
        }
    }
}
