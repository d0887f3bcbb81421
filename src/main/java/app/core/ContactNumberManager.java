/*
 * Keeps the set of bound mobile numbers for family calls, and keeps the local device record and
 * the local family contact in step with it. numberCache is the reference set: getChangeType
 * compares another list against it, and checkAndUpdateSelectedNumber pushes the cache to the
 * device info when they differ. updateLocalContactNumber rewrites the local contact's phone number
 * through the coordinator's contact manager and then stores the number on the local device.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hilink.database.service.DbFamilyContactNode;
import com.huawei.hilink.database.table.FamilyContactNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContactNumberManager {
    public static final String logTag = ContactNumberManager.class.getSimpleName();

    /**
     * 号码集合，缓存集合
     */
    public ConcurrentHashMap<String, String> numberCache = null;

    public FamilyCallManager familyContext = null;

    public FamilyCallCoordinator contactService = null;

    /**
     * constructor
     *
     * @param context   FamilyCallManager
     * @param callback   FamilyCallCoordinator
     */
    public ContactNumberManager(@NonNull FamilyCallManager context,
                                @NonNull FamilyCallCoordinator callback) {
        familyContext = context;
        contactService = callback;
        numberCache = new ConcurrentHashMap<String, String>(10);
    }

    /**
     * Adds only non-empty numbers accepted by isChinaMobile, using the number as both key and
     * value; a number already present is ignored.
     */
    public final void addNumber(String mobileNumber) {
        if (TextUtils.isEmpty(mobileNumber)) {
            return;
        }

        if (!VoipCallHelper.isChinaMobile(mobileNumber)) {
            AppLogger.warnLog(logTag, "invalid number:",
                    VoipCallHelper.maskPhoneNumber(mobileNumber));
            return;
        }

        if (numberCache.containsKey(mobileNumber)) {
            return;
        }

        numberCache.putIfAbsent(mobileNumber, mobileNumber);
    }

    /**
     * Order follows ConcurrentHashMap iteration rather than insertion order, and entries with
     * empty values are skipped.
     */
    public final List<String> getNumberList() {
        List<String> mobileList = new ArrayList<String>(10);
        for (Map.Entry<String, String> element : numberCache.entrySet()) {
            if (element == null) {
                continue;
            }

            if (TextUtils.isEmpty(element.getValue())) {
                continue;
            }

            mobileList.add(element.getValue());
        }

        return mobileList;
    }

    /**
     * Compares a list with the cache, first by size and then by membership. With cache {A,B}: [A]
     * gives 'add', [A,B,C] gives 'del', [A,C] gives 'update' and [B,A] gives ''. A null or empty
     * list gives 'add' unless the cache is empty too.
     */
    final String getChangeType(List<String> numberList) {
        if (numberList == null || numberList.isEmpty()) {
            if (numberCache.isEmpty()) {
                return "";
            }

            return "add";
        }

        if (numberList.size() != numberCache.size()) {
            if (numberList.size() < numberCache.size()) {
                return "add";
            } else {
                return "del";
            }
        }

        // Reached only when the sizes are equal, so any list element missing from the cache means
        // a number was replaced.
        for (String element : numberList) {
            if (TextUtils.isEmpty(element)) {
                continue;
            }

            if (!numberCache.containsKey(element)) {
                return "update";
            }
        }

        return "";
    }

    /**
     * Results reach callback through onBatchCallCallback. It gets 200 with nothing changed when
     * there is no family contact or the stored number already matches. Otherwise it gets the
     * status of the contact update, or 3001 when no contact manager is found.
     */
    final void updateLocalContactNumber(String number, final BatchResponseCollector callback) {
        AppLogger.infoLog(logTag, "updateLocalContactNumber", VoipCallHelper.maskPhoneNumber(number));

        String accountId = familyContext.accountId;
        String cloudAccountId = familyContext.accountId;
        // Both ids start from familyContext.accountId; only the cloud id falls back to
        // readHwAccountId when that is empty.
        if (TextUtils.isEmpty(cloudAccountId)) {
            cloudAccountId = familyContext.readHwAccountId();
        }

        Contact contact = contactService.getFamilyContact(accountId, 2, cloudAccountId);
        if (contact == null) {
            callback.onBatchCallCallback(200, null);
            return;
        }

        FamilyContactNode node = DbFamilyContactNode.query(contact.getLongContactId());
        if (node != null && VoipCallHelper.isNumberMatch(node.getPhoneNumber(), number)) {
            callback.onBatchCallCallback(200, null);
            return;
        }

        // The contact receives the normalized number, while the device's xinDevId below receives
        // the number exactly as passed in.
        contact.phoneNumber = VoipCallHelper.normalizeChinaMobile(number);

        BatchResponseCollector contactUpdateCallback = new BatchResponseCollector() {
            @Override
            public <T> void onFamilyCallCallback(int statusCode, T object) {
                AppLogger.infoLog(logTag, "updateLocalContactNumber statusCode:", statusCode);
                callback.onBatchCallCallback(statusCode, object);
                if (statusCode != 200) {
                    return;
                }

                // The local device is looked up again when the update finishes, by whatever
                // accountId holds at that moment.
                String currentAccountId = familyContext.accountId;
                FamilyCallDevice deviceInfo = familyContext.familyDeviceManager != null
                        && !TextUtils.isEmpty(currentAccountId)
                        ? familyContext.familyDeviceManager.getLocalDevice(currentAccountId) : null;
                if (deviceInfo == null || TextUtils.isEmpty(number)) {
                    return;
                }

                deviceInfo.xinDevId = number;
                return;
            }
        };

        AppLogger.infoLog(FamilyCallCoordinator.TAG, "updateContact ");
        FamilyContactManager contactManager = contactService.getContactManager(
                contactService.settings.accountId);
        if (contactManager == null) {
            contactUpdateCallback.onBatchCallCallback(3001, null);
            return;
        }

        contactManager.updateContact(contact, contactUpdateCallback);
        return;
    }

    /**
     * Acts only for a ready local device. It parses the device's selectedNumberStr into a list of
     * strings, and when getChangeType reports any change, replaces that string with the cached
     * numbers and sends the device info update. The update's result is only logged.
     */
    public final void checkAndUpdateSelectedNumber(String accountId) {
        FamilyCallDevice deviceInfo = familyContext.familyDeviceManager != null && !TextUtils.isEmpty(accountId)
                ? familyContext.familyDeviceManager.getLocalDevice(accountId) : null;
        if (deviceInfo == null || !deviceInfo.isReady()) {
            return;
        }

        FamilyDeviceInfo deviceData = familyContext.familyDeviceManager.buildDeviceInfo(deviceInfo);
        if (deviceData == null) {
            return;
        }

        List<String> numberList = GsonUtils.parseList(deviceData.selectedNumberStr, String.class);
        String result = getChangeType(numberList);
        AppLogger.infoLog(logTag, "checkAndUpdateSelectedNumber ", result);
        if (TextUtils.isEmpty(result)) {
            return;
        }

        deviceData.selectedNumberStr = VoipCallHelper.toStringSafe(getNumberList());

        BatchResponseCollector callback = new BatchResponseCollector() {
            @Override
            public <T> void onFamilyCallCallback(int statusCode, T object) {
                AppLogger.infoLog(logTag, "checkAndUpdateSelectedNumber statusCode", statusCode);
            }
        };
        contactService.updateDeviceInfo(deviceInfo, deviceData, callback);
    }
}
