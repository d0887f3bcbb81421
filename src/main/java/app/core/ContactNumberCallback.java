/*
 * Handles the result of setting a device binding number. It captures the cached number list, then
 * starts a local-device query whose callback compares that snapshot with the cache and syncs the
 * device and the local contact. A non-200 status then goes straight to the wrapped callback, while
 * 200 continues into updateLocalContactNumber, which reports to that same callback.
 */
package app.core;

import android.text.TextUtils;

import java.util.List;

public final class ContactNumberCallback extends BatchResponseCollector {
    final ContactNumberManager manager;
    final String number;
    final BatchResponseCollector callback;

    public ContactNumberCallback(ContactNumberManager manager,
                                 BatchResponseCollector callback, String number) {
        this.manager = manager;
        this.callback = callback;
        this.number = number;
    }

    @Override
    public <T> void onFamilyCallCallback(int statusCode, T object) {
        AppLogger.infoLog(ContactNumberManager.logTag, "setDeviceBindingNumber statusCode:",
                statusCode);

        // The snapshot is taken now and later compared, inside the query callback, against
        // numberCache as it stands then, using getChangeType.
        final List<String> numberList = manager.getNumberList();

        BatchResponseCollector deviceQueryCallback = new BatchResponseCollector() {
            @Override
            public <T> void onFamilyCallCallback(int statusCode, T object) {
                AppLogger.infoLog(ContactNumberManager.logTag, "refreshContactNumber statusCode:",
                        statusCode);
                if (statusCode != 200) {
                    return;
                }

                if (manager.familyContext == null) {
                    return;
                }

                String result = manager.getChangeType(numberList);
                if (!TextUtils.isEmpty(result)) {
                    AppLogger.infoLog(ContactNumberManager.logTag,
                            "checkAndNotifyContactNumberChange result:", result);
                    // Event 10 carries the change kind ('add', 'del' or 'update'); no event is
                    // sent when getChangeType finds no difference.
                    manager.familyContext.sendEvent(10, result);
                }

                manager.checkAndUpdateSelectedNumber(manager.familyContext.accountId);

                String accountId = manager.familyContext.accountId;
                FamilyCallDevice devInfo = manager.familyContext.familyDeviceManager != null
                        && !TextUtils.isEmpty(accountId)
                        ? manager.familyContext.familyDeviceManager.getLocalDevice(accountId) : null;
                // Syncing the local contact requires a ready local device whose xinDevId is
                // non-empty and not a special speaker number.
                if (devInfo == null || !devInfo.isReady()) {
                    return;
                }

                AppLogger.infoLog(ContactNumberManager.logTag, "checkAndUpdateLocalContact");
                if (TextUtils.isEmpty(devInfo.xinDevId)
                        || VoipCallHelper.isSpecialSpeakerNumber(devInfo.xinDevId)) {
                    return;
                }

                // This inner callback only logs the masked number; its status is not passed on to
                // anyone.
                manager.updateLocalContactNumber(devInfo.xinDevId,
                        new BatchResponseCollector() {
                            @Override
                            public <T> void onFamilyCallCallback(int statusCode, T object) {
                                AppLogger.infoLog(ContactNumberManager.logTag,
                                        "checkAndUpdateLocalContact",
                                        VoipCallHelper.maskPhoneNumber(devInfo.xinDevId));
                                return;
                            }
                        });
                return;
            }
        };
        // The query starts for every status, failures included, before the status is checked
        // below.
        manager.contactService.queryLocalDevice(deviceQueryCallback);

        if (statusCode != 200) {
            callback.onBatchCallCallback(statusCode, object);
            return;
        }

        manager.updateLocalContactNumber(number, callback);
        return;
    }
}
