/*
 * Handles the result of adding or removing a contact number. It maps the status for the caller,
 * updates numberCache for the bound number, and then queries the local device so the device's
 * selected numbers and the local contact are brought back in line with the cache. Unlike
 * ContactNumberCallback, it sends no change event.
 */
package app.core;

import android.text.TextUtils;

public final class ContactNumberModifyCallback extends BatchResponseCollector {
    final ContactNumberManager manager;
    final NumberBindingParams params;
    final BatchResponseCollector callback;

    /**
     * constructor
     *
     * @param manager     ContactNumberManager
     * @param callback    BatchResponseCollector
     * @param params      NumberBindingParams
     */
    public ContactNumberModifyCallback(ContactNumberManager manager,
            BatchResponseCollector callback, NumberBindingParams params) {
        this.manager = manager;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public <T> void onFamilyCallCallback(int statusCode, T object) {
        AppLogger.infoFormatted(ContactNumberManager.logTag,
                "modifyContactNumber statusCode: %{public}d", statusCode);
        // 20004 and 20009 are reported to the caller as 200; every other status passes through
        // unchanged.
        if (statusCode == 20004
                || statusCode == 20009) {
            callback.onBatchCallCallback(200, object);
        } else {
            callback.onBatchCallCallback(statusCode, object);
        }

        // The cache and device follow-up run only for 200 and 20009, so a 20004 is reported as
        // success but leaves the cache untouched.
        if (statusCode != 200
                && statusCode != 20009) {
            return;
        }

        String cachedNumber = VoipCallHelper.normalizeChinaMobile(
                params.bindingNumber);
        // Operation type 3 adds the normalized number, subject to addNumber's own checks, and type
        // 4 removes it; any other type leaves the cache as it was.
        if (params.operationType == 3) {
            manager.addNumber(cachedNumber);
        }

        if (params.operationType == 4
                && !TextUtils.isEmpty(cachedNumber) && manager.numberCache.containsKey(cachedNumber)) {
            manager.numberCache.remove(cachedNumber);
        }

        BatchResponseCollector deviceQueryCallback = new BatchResponseCollector() {
            @Override
            public <T> void onFamilyCallCallback(int statusCode, T object) {
                AppLogger.infoLog(ContactNumberManager.logTag,
                        "checkSelectedNumberAndLocalContact:queryLocalDevice statusCode:",
                        statusCode);
                if (statusCode != 200) {
                    return;
                }

                if (manager.familyContext == null) {
                    return;
                }

                // Runs before the local contact sync, so the device's selected numbers reflect the
                // cache change made above.
                manager.checkAndUpdateSelectedNumber(manager.familyContext.accountId);

                String accountId = manager.familyContext.accountId;
                FamilyCallDevice devInfo = manager.familyContext.familyDeviceManager != null
                        && !TextUtils.isEmpty(accountId)
                        ? manager.familyContext.familyDeviceManager.getLocalDevice(accountId) : null;
                // As in ContactNumberCallback, the contact sync needs a ready device whose
                // xinDevId is non-empty and not a special speaker number; the inner callback only
                // logs.
                if (devInfo == null || !devInfo.isReady()) {
                    return;
                }

                AppLogger.infoLog(ContactNumberManager.logTag, "checkAndUpdateLocalContact");
                if (TextUtils.isEmpty(devInfo.xinDevId)
                        || VoipCallHelper.isSpecialSpeakerNumber(devInfo.xinDevId)) {
                    return;
                }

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
        manager.contactService.queryLocalDevice(deviceQueryCallback);
        return;
    }
}
