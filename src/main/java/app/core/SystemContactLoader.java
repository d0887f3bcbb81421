/*
 * Keeps an in-memory list of contacts built from the Android phone provider, holding only numbers
 * that pass VoipCallHelper.isChinaMobile. startObserving checks READ_CONTACTS, registers a
 * ContentObserver once and loads; each provider change clears loaded and reruns it, so every
 * change triggers a full rescan. A load pass bumps version, dedupes by cleaned number through
 * contactsByNumber, adds new entries to contactStore in sorted order and re-sorts renamed ones.
 * When accountType is 1, new numbers and every observe pass update the family call device
 * registry. A React Native listener returns a picked contact to a callback.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SystemContactLoader {
    public static final String TAG = SystemContactLoader.class.getSimpleName();

    /**
     * Load pass counter; loadSystemContacts bumps it first, and entries copy it to tell this pass
     * from earlier ones.
     */
    private int version = 0;
    /**
     * Cap on counted rows per pass; rows skipped for an invalid number do not count.
     */
    private static final int MAX_CONTACT = 2000;
    private static final String[] PHONE_PREFIXES = {
        "+86", "0086", "86", "(+86)"
    };

    /**
     * Cleared by the observer so the next startObserving rescans; set after each observe pass,
     * even one whose load returned early.
     */
    public boolean loaded = false;

    public Context context = null;
    private FamilyCallCoordinator familyCallManager = null;
    private ContactsObserver observer = null;
    public ContactList contactStore = null;
    /**
     * Maps a cleaned number to its entry across passes, so the same number in several rows or
     * passes reuses one ContactEntry.
     */
    private ConcurrentHashMap<String, ContactEntry> contactsByNumber = null;
    /**
     * Static, so it serializes startObserving across every loader instance, not just this one.
     */
    private static final Object lock = new Object();

    public SystemContactLoader(@NonNull Context c, @NonNull FamilyCallCoordinator familyCallManager) {
        contactsByNumber = new ConcurrentHashMap<>(128);
        contactStore = new ContactList();
        this.familyCallManager = familyCallManager;
        this.context = c;
    }

    /**
     * Does nothing without READ_CONTACTS. Registers the observer once, loads only when not already
     * loaded, and syncs only when accountType is 1.
     */
    public void startObserving() {
        boolean hasPermission = CallPermissionUtils.hasPermission(context,
                Manifest.permission.READ_CONTACTS);

        if (!hasPermission) {
            AppLogger.warnLog(TAG, "no permission for import");
        }

        // Both checks use the value read once; without the permission nothing is registered,
        // loaded or synced.
        if (!hasPermission) {
            return;
        }
        synchronized (lock) {
            if (observer == null) {
                // A main-looper handler makes onChange, and the reload it starts, run on the main
                // thread.
                observer = new ContactsObserver(new Handler(Looper.getMainLooper()));
                context.getContentResolver().registerContentObserver(
                        ContactsContract.Contacts.CONTENT_URI, false, observer);
            }
            if (!loaded) {
                loadSystemContacts();
            }
            // The remote refresh runs on every pass that gets here, whether or not a load
            // happened.
            if (familyCallManager.settings.accountType == 1) {
                familyCallManager.deviceRegistry.refreshRemoteDeviceInfo(false);
            }
            loaded = true;
        }
    }

    /**
     * Reacts to changes at Contacts.CONTENT_URI itself, descendants excluded, by forcing a reload.
     */
    final class ContactsObserver extends ContentObserver {
        ContactsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AppLogger.infoLog(TAG, "onChange selfChange:", selfChange);

            // Cleared first so the loaded check in startObserving lets loadSystemContacts run
            // again.
            loaded = false;
            startObserving();
        }
    }

    /**
     * Returns the ContactEntry items of contactStore that the filter does not accept; here
     * acceptance drops a contact, the opposite of ContactSearchMatcher, where it scores 2. A null
     * filter keeps every entry; without READ_CONTACTS the result is an immutable empty list.
     */
    public List<BaseContact> getAllContacts(int filterType,
            ContactList.ContactFilter filterCondition) {
        boolean hasPermission = CallPermissionUtils.hasPermission(context,
                Manifest.permission.READ_CONTACTS);

        if (!hasPermission) {
            AppLogger.warnLog(TAG, "no permission for import");
        }

        if (!hasPermission) {
            return Collections.emptyList();
        }

        List<BaseContact> allContact = new ArrayList<>(128);
        AppLogger.infoLog(TAG, "getAllContact starting");
        contactStore.forEachContact(
                new ContactList.ContactVisitor() {
                    @Override
                    public final int visit(BaseContact contact) {
                        if (filterCondition != null) {
                            if (filterCondition.accept(contact, filterType)) {
                                return 0;
                            }
                        }
                        if (contact instanceof ContactEntry) {
                            ContactEntry contactEntry = (ContactEntry) contact;
                            allContact.add(contactEntry);
                        }
                        return 0;
                    }
                });
        AppLogger.infoLog(TAG, "getAllContact finish size:", allContact.size());
        return allContact;
    }

    /**
     * A pass adds new numbers and renames changed ones; it removes nothing from contactsByNumber.
     */
    private void loadSystemContacts() {
        if (context == null) {
            return;
        }
        /*
            1.开始加载联系人
            2.判断取得的号码是否重复
            3.是中国的手机号码
         */
        version++;
        // With version already bumped, a second row with the same number in this pass fails the
        // version check below, so the first row's name wins.
        AppLogger.infoLog(TAG, "loadSystemContacts load Starting mVersion:", version);

        String[] projections = {
            android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
            android.provider.ContactsContract.CommonDataKinds.Phone.NAME_RAW_CONTACT_ID,
            android.provider.ContactsContract.CommonDataKinds.Phone.PHOTO_ID
        };

        ProviderQuery.Builder builder = new ProviderQuery.Builder(context,
                android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        builder.projection = Arrays.copyOf(projections, projections.length);
        // Rows arrive as column-name to string maps; a null or empty result ends the pass
        // unchanged, though version has already moved on.
        List<Map<String, String>> cursor = new ProviderQuery(builder).getValues();
        if (cursor == null) {
            return;
        }
        if (cursor.isEmpty()) {
            return;
        }

        int contacts = 0;
        for (Map<String, String> row : cursor) {
            if (row == null) {
                continue;
            }
            String phoneNumber = "";
            String rawNumber = row.get(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER);
            if (!TextUtils.isEmpty(rawNumber)) {
                // Whitespace and hyphens are stripped before the check, e.g. "123 4567-89" becomes
                // "123456789".
                phoneNumber = rawNumber.replaceAll("\\s*", "").replaceAll("-", "");
                AppLogger.infoLog(TAG, "loadSystemContacts phoneNumber:",
                        VoipCallHelper.maskPhoneNumber(rawNumber));
                // Numbers failing the check are blanked, so the row is skipped below; only the
                // masked raw number is logged.
                if (!VoipCallHelper.isChinaMobile(phoneNumber)) {
                    phoneNumber = "";
                }
            }
            if (TextUtils.isEmpty(phoneNumber)) {
                continue;
            }
            // Fall back to the phone number when there is no display name
            String defaultName = TextUtils.isEmpty(row.get(
                    android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    ? phoneNumber
                    : row.get(android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

            // Counts each row that reaches here, including repeats of a known number.
            contacts++;

            // 更新contactsByNumber
            ContactEntry contact = contactsByNumber.get(phoneNumber);
            if (contact == null) {
                // 第一次创建
                contact = new ContactEntry();
                contact.setNickName(defaultName);
                contact.number = phoneNumber;
                contact.version = version;
                // With contactStore.contacts null the entry is still indexed by number but left
                // out of the list.
                if (contactStore.contacts != null) {
                    // Inserts hold the static ContactList.lock, not this class's lock.
                    synchronized (ContactList.lock) {
                        contactStore.addSorted(contact);
                    }
                }
                contactsByNumber.putIfAbsent(phoneNumber, contact);

                // The update is sent only for new numbers, only when the result is non-empty and
                // only when accountType is 1.
                String hashedPhoneNumber = VoipCallHelper.normalizeChinaMobile(phoneNumber);
                if (!TextUtils.isEmpty(hashedPhoneNumber)
                        && familyCallManager.settings.accountType == 1) {
                    familyCallManager.deviceRegistry.addRemoteCapability(hashedPhoneNumber, false);
                }
            } else {
                // Runs once per number per pass; later rows with the same number in the same pass
                // are ignored.
                if (version != contact.version) {
                    contact.version = version;
                    if (!TextUtils.equals(defaultName, contact.nickName)) {
                        // 更新名字 需要重申重新排序
                        contactStore.removeContact(contact);
                        contact.setNickName(defaultName);
                        if (contactStore.contacts != null) {
                            synchronized (ContactList.lock) {
                                contactStore.addSorted(contact);
                            }
                        }
                    }
                }
            }
            // Checked after the row is stored, so the 2000th counted row is kept and the loop
            // stops before reading another.
            if (contacts >= MAX_CONTACT) {
                AppLogger.warnLog(TAG, "loadSystemContacts max contact number");
                break;
            }
        }
        AppLogger.infoLog(TAG, "loadSystemContacts load end size = ", contactsByNumber.size());
    }

    /**
     * Returns null when context is null, so callers need a null check before using the listener.
     */
    public static BaseActivityEventListener createActivityEventListener(
            ReactApplicationContext context, BatchResponseCollector callback) {
        if (context == null) {
            return null;
        }
        return new ContactPickListener(context, callback);
    }

    /**
     * Handles an activity result: for request code 1 it reads the number and display name from the
     * first row of the returned URI and sends both to the callback with code 200.
     */
    static final class ContactPickListener extends BaseActivityEventListener {
        private BatchResponseCollector callback;
        private ReactApplicationContext reactContext;

        ContactPickListener(ReactApplicationContext context, BatchResponseCollector callback) {
            this.callback = callback;
            reactContext = context;
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            AppLogger.infoLog(TAG, "SysContactActivityEventListener requestCode:", requestCode,
                    "resultCode:", resultCode);
            // Only request code 1 with a non-null intent is handled; resultCode is only logged.
            if ((requestCode != 1) || (intent == null)) {
                return;
            }
            if (callback == null) {
                return;
            }
            if (reactContext == null) {
                return;
            }
            Uri cUri = intent.getData();
            if (cUri == null) {
                return;
            }
            String[] projections = {android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
                android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            // try-with-resources closes the cursor on every path, including the SQLiteException
            // catch.
            try (Cursor c = reactContext.getContentResolver()
                                .query(cUri, projections, null, null, null)) {
                if (c != null) {
                    if (c.moveToFirst()) {
                        int number = c.getColumnIndex(
                                android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int name = c.getColumnIndex(
                                android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        String numberStr = c.getString(number);
                        String nameStr = c.getString(name);
                        // Both fields must be non-empty; otherwise the callback is not called and
                        // gets no reply for that pick.
                        if (!TextUtils.isEmpty(numberStr) && !TextUtils.isEmpty(nameStr)) {
                            WritableMap res = Arguments.createMap();
                            res.putString("name", nameStr);
                            res.putString("number", numberStr);
                            // The number goes out as the provider stores it, without the stripping
                            // or mobile check used by loadSystemContacts.
                            callback.onFamilyCallCallback(200, res);
                        }
                    }
                }
            } catch (SQLiteException e) {
                AppLogger.errorLog(TAG, "SQLiteException:query ContentResolver");
            }
        }

    }
}
