package app.core;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.huawei.hilink.database.service.DbFamilyContact;
import com.huawei.hilink.database.service.DbPhoneBook;
import com.huawei.hilink.database.table.FamilyContact;
import com.huawei.hilink.database.table.PhoneBook;
import com.huawei.rcs.call.CSCallStateReceiver;

/**
 * What the CaaS call service (CallCaasManager) asks about the phone and the stored accounts: its
 * own phone-book entry, the screen, a running phone call, a friend's contact, and its logging.
 */
public final class CallHelper {
    private CallHelper() {
    }

    public static void logDebug(String tag, Object... messages) {
        AppLogger.debugLog(tag, messages);
    }

    public static void logInfo(String tag, Object... messages) {
        AppLogger.infoLog(tag, messages);
    }

    /**
     * The phone's own phone-book entry, which holds its call number and password: its account id
     * (the user id) doubles as its device id. Null when there is no user or no entry.
     */
    public static PhoneBook getPhoneBook() {
        String userId = UidManager.getInstance().getUid();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return DbPhoneBook.getPhoneBookByDeviceId(userId, userId);
    }

    public static boolean isScreenOff(Context context) {
        Object service = context == null ? null : context.getSystemService(Context.POWER_SERVICE);
        return service instanceof PowerManager && !((PowerManager) service).isInteractive();
    }

    public static boolean isScreenLocked(Context context) {
        return VoipCallHelper.isScreenLocked(context);
    }

    /**
     * A call ended: the ongoing-call notification goes away.
     */
    public static void clearCallState(Context context) {
        VoipCallHelper.cancelCallingNotification();
    }

    /**
     * Whether the phone is in a call of its own (ringing or off hook).
     */
    public static boolean isInCall() {
        return !CSCallStateReceiver.isCSCallStateIdle();
    }

    /**
     * The family contact stored for an account, or null.
     */
    public static FamilyContact getFriendContact(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        return DbFamilyContact.getFamilyContactByAccount(accountId);
    }
}
