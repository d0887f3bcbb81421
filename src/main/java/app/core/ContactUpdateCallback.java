package app.core;

/**
 * 联系人更新的回调处理类
 * <p>
 * 更新成功后刷新联系人的远端设备
 * </p>
 *
 * @see FamilyCallManager2
 */
public final class ContactUpdateCallback extends BatchResponseCollector {

    final FamilyCallManager2 manager;
    final BatchResponseCollector callback;
    final Contact contact;

    public ContactUpdateCallback(FamilyCallManager2 manager, BatchResponseCollector callback, Contact contact) {
        this.manager = manager;
        this.callback = callback;
        this.contact = contact;
    }

    @Override
    public final <T> void onFamilyCallCallback(int code, T data) {
        Logger2.infoFormatted(FamilyCallManager2.TAG, "updateContact statusCode:%{public}d", code);
        this.callback.onBatchCallCallback(code, contact);
        if (code == 200) {
            FamilyCallManager2.refreshContactRemoteDevice(this.manager);
        }
    }
}
