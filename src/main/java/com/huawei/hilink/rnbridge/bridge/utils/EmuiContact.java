/*
 * Keeps phone-contact entries for VoIP lines in the Android contacts provider in step with the
 * caller's VoIP data, and hands work off to an external VoIP service package. Public methods
 * insert, update, rename and delete raw contacts whose phone rows carry the account id in DATA8
 * and a type value in DATA7. Deletion runs in stages: collect matching raw contact ids as an
 * "(id,id)" string, scan every data row of those contacts in ascending id order to split them into
 * contacts removed whole and contacts that only lose a phone row, then issue one RawContacts
 * delete and one Data delete. Inserts, updates and deletes go through helpers that log and absorb
 * provider errors, and queries catch and log their own. The remaining methods fire an explicit
 * broadcast and an explicit activity launch at the VoIP service package.
 */
package com.huawei.hilink.rnbridge.bridge.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.hilink.rnbridge.R;

import java.util.ArrayList;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Holds one Context that every provider, Toast, resource and intent call uses; getInstance hands
 * out a shared instance, but the constructor is public, so separate instances can also exist.
 */
public class EmuiContact {
    /**
     * class TAG
     */
    private static final String TAG = "EmuiContact";

    /**
     * emui and voip operator constants
     */
    private static final String PRIVACY_CONFIRM_KEY = "need_confirm";
    /**
     * Package of the privacy activity component; it holds the same string as EMUI9_PACKAGE_NAME,
     * which the broadcast targets.
     */
    private static final String EMUI_VOIP_PACKAGE_NAME = "com.huawei.hwvoipservice";
    private static final String VOIP_APPLY_PRIVACY = "com.huawei.hwvoipservice.privacy.ConfirmPrivacyActivity";
    private static final String NOTIFY_EMUI_APPLY_VOIP = "com.huawei.hwvoipservice.action.LOGIN_VOIP";
    private static final String EMUI_VOIP_CLASS_NAME
            = "com.huawei.hwvoipservice.privacy.VoiceAppBroadcastReceiver";

    /**
     * contacts operator contants
     */
    private static final int CONTACT_RECORD_NONE = 0;
    /**
     * Sentinel meaning no raw contact group has been seen yet in processDeleteContactList; the
     * first row's id is compared against it to open the first group.
     */
    private static final long DEFAULT_CONTACT_ID = 0L;
    private static final int DEFAULT_COLUMN_INDEX = 0;
    private static final int CURSOR_INIT_POSITION = 0;
    /**
     * Column positions for CONTACT_PROTECTIONS and for the four-column projection in
     * constructDeleteContactByNumber; both arrays list raw contact id, mimetype and DATA8 first,
     * in this order, so reordering either array breaks these reads.
     */
    private static final int RAW_CONTACT_ID_INDEX = 0;
    private static final int MIME_TYPE_INDEX = 1;
    private static final int ACCOUNT_ID_INDEX = 2;
    /**
     * Valid only for the four-column projection that adds DATA1; CONTACT_PROTECTIONS has just
     * three columns, and constructDeleteContact passes an empty number so this index is never read
     * against it.
     */
    private static final int VOIP_NUMBER_INDEX = 3;
    private static final int DEFAULT_ARRAY_SIZE = 2;
    private static final int SQL_SELECTION_DEFAULT_SIZE = 64;
    /**
     * Package the explicit broadcast in notifyEmuiApplyVoip is addressed to.
     */
    private static final String EMUI9_PACKAGE_NAME = "com.huawei.hwvoipservice";
    private static final String OPERATOR_COMMA = ",";
    private static final String ASCENDING_SORT = " ASC";

    /**
     * default device flag, it is voice box by default
     * 0 is voice box device
     */
    public static final int VOICE_BOX_DEVICE = 0;

    /**
     * contact protection for query
     */
    private static final String[] CONTACT_PROTECTIONS = {
            ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA8
    };

    /**
     * instance for manager
     */
    private static volatile EmuiContact sInstance = null;

    /**
     * lock for creating the instance
     */
    private static final Object LOCK = new Object();

    /**
     * application context
     */
    private Context mContext;

    /**
     * constructor method
     *
     * @param context application context
     */
    public EmuiContact(Context context) {
        this.mContext = context;
    }

    /**
     * get instance
     *
     * @param context applcation context
     * @return instance
     */
    public static EmuiContact getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the second check under LOCK stops two threads that both saw null from each
        // creating one. Only the context from the first creating call is kept; contexts passed
        // later are ignored.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new EmuiContact(context);
                }
            }
        }

        return sInstance;
    }


    /**
     * get phone type, voice box for default
     *
     * @param context application context
     * @return phone name
     */
    private static String getPhoneType(Context context) {
        // A null context gives an empty label instead of an exception; otherwise the label is the
        // sound_box string resource.
        if (context == null) {
            return "";
        }

        return context.getResources().getString(R.string.sound_box);
    }

    /**
     * get need delete contacts id
     *
     * @param accountId  account id
     * @param resolver   content resolver
     * @param voipNumber voip number
     */
    private static StringBuilder getNeedDeleteContactId(String accountId, ContentResolver resolver,
                                                        String voipNumber) {
        // The literal mimetype is the value of Phone.CONTENT_ITEM_TYPE; the query keeps phone rows
        // whose DATA8 is the account id and whose DATA1, the number column, equals voipNumber.
        // Both values go in as bound arguments rather than SQL text.
        String selection = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE)
                .append(ContactsContract.CommonDataKinds.Phone.MIMETYPE)
                .append(" = 'vnd.android.cursor.item/phone_v2'").append(" and ")
                .append(ContactsContract.Data.DATA8)
                .append(" =? and ")
                .append(ContactsContract.Data.DATA1)
                .append(" =?").toString();

        String[] selectionArgs = {accountId, voipNumber};

        StringBuilder deleteRawContactNumber = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE);

        // Produces a parenthesised id list for an SQL IN clause, e.g. rows with raw contact ids 5
        // and 9 give "(5,9)"; a null cursor still gives "()". The try-with-resources closes the
        // cursor even when the scan throws.
        try (Cursor cursor = resolver.query(Data.CONTENT_URI,
                CONTACT_PROTECTIONS, selection, selectionArgs, null);) {
            deleteRawContactNumber.append("(");
            if (cursor != null) {
                processCursor(cursor, deleteRawContactNumber);
            }
            deleteRawContactNumber.append(")");

        } catch (SQLiteException mException) {
            LogUtil.error(TAG, "query contacts error");
        }
        return deleteRawContactNumber;
    }

    /**
     * Appends column 0 of each row, the raw contact id in CONTACT_PROTECTIONS, and compares the
     * running count with getCount to leave out a trailing comma, so rows 5, 7, 9 give "5,7,9". An
     * id appears once per matching row, so a raw contact with two matching phone rows is listed
     * twice, which an IN list tolerates.
     */
    private static void processCursor(Cursor cursor, StringBuilder deleteRawContactNumber) {
        int cursorIndex = 0;
        while (cursor.moveToNext()) {
            cursorIndex++;
            deleteRawContactNumber.append(cursor.getLong(0));
            if (cursorIndex < cursor.getCount()) {
                deleteRawContactNumber.append(OPERATOR_COMMA);
            }
        }
    }

    /**
     * Account-only variant for deleteEmuiContacts: collects the raw contact ids of every phone row
     * whose DATA8 equals accountId, whatever its number, as an "(id,...)" string.
     */
    private StringBuilder getNeedDeleteContactId(String accountId, ContentResolver resolver) {
        StringBuilder deleteRawContactNumber = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE);

        String selection = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE)
                .append(ContactsContract.CommonDataKinds.Phone.MIMETYPE)
                .append(" = 'vnd.android.cursor.item/phone_v2'").append(" and ")
                .append(ContactsContract.Data.DATA8).append(" =?").toString();
        String[] selectionArgs = {accountId};

        try (Cursor cursor = resolver.query(Data.CONTENT_URI, CONTACT_PROTECTIONS,
                selection, selectionArgs, null);) {
            // processContact adds the parentheses itself and accepts a null cursor, so a null
            // query result still yields "()".
            processContact(deleteRawContactNumber, cursor);
        } catch (SQLiteException mException) {
            LogUtil.error(TAG, "query contacts error");
        }
        return deleteRawContactNumber;
    }

    /**
     * Reads every data row of the raw contacts in deleteRawContactNumber and fills the two output
     * lists through processDeleteContactList; the lists are the only result.
     */
    private void constructDeleteContactByNumber(ArrayList<Long> deleteAllContactId,
                                                ArrayList<Long> deleteVoipDataContactId,
                                                StringBuilder deleteRawContactNumber, ContentResolver resolver,
                                                String voipNumber) {
        String constructSelection = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE)
                .append(ContactsContract.Data.RAW_CONTACT_ID).append(" in ")
                .append(deleteRawContactNumber.toString()).toString();
        // DATA1 is added as a fourth column so VOIP_NUMBER_INDEX can read each row's number for
        // comparison with voipNumber.
        String[] mProtections =
                new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.DATA8, ContactsContract.Data.DATA1};
        // Sorting by raw contact id keeps each contact's rows adjacent, which
        // processDeleteContactList needs to detect where one contact ends.
        String mSortOrder = ContactsContract.Data.RAW_CONTACT_ID + ASCENDING_SORT;

        try (Cursor cursor = resolver.query(Data.CONTENT_URI, mProtections,
                constructSelection, null, mSortOrder);) {
            // An empty or null cursor leaves both lists empty, so the later deletes receive "()"
            // id lists.
            if (cursor != null && cursor.getCount() > 0) {
                processDeleteContactList(cursor, deleteAllContactId, deleteVoipDataContactId, voipNumber);
            }
        } catch (SQLiteException mException) {
            LogUtil.error(TAG, "query contacts error");
        }
    }

    /**
     * Same id-list format as processCursor but with its own parentheses, e.g. ids 3 and 4 give
     * "(3,4)".
     */
    private void processContact(StringBuilder deleteRawContactNumber, Cursor cursor) {
        deleteRawContactNumber.append("(");
        if (cursor != null) {
            int cursorIndex = 0;
            while (cursor.moveToNext()) {
                cursorIndex++;
                deleteRawContactNumber.append(cursor.getLong(0));
                if (cursorIndex < cursor.getCount()) {
                    deleteRawContactNumber.append(OPERATOR_COMMA);
                }
            }
        }
        deleteRawContactNumber.append(")");
    }

    /**
     * insert voip contacts to emui contact
     *
     * @param oldVoip    old voip for contact name
     * @param voipNumber voip number
     * @param type       phone type
     * @param accountId  account id
     */
    public void insertVoipContactsToEmuiContact(String oldVoip, String voipNumber, int type,
                                                String accountId) {
        LogUtil.debug(TAG, "insertVoipContactsToEmuiContact in:type is %{public}d",
                type);
        // An empty name or number shows a short Toast and stops; an empty account id stops without
        // Toast or log.
        if (TextUtils.isEmpty(oldVoip) || TextUtils.isEmpty(voipNumber)) {
            Toast.makeText(mContext, R.string.emui_contact_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            return;
        }

        // When any phone row already has this number, its type, label, DATA7 and DATA8 are
        // overwritten instead, and oldVoip is not written as a name.
        if (isExistInEmuiDatabase(voipNumber)) {
            LogUtil.info(TAG, "the contact exist in EMUI and update it");
            updateVoipContactsToEmuiContact(voipNumber, type, accountId);
            return;
        }

        ContentResolver contentResolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        // Inserting empty ContentValues creates a raw contact with no account columns set; its id,
        // parsed from the returned URI, links the two data rows written next. A null URI, from a
        // failed insert, ends the method before any data row is written.
        Uri rawContactUri = insertResolver(contentResolver, ContactsContract.RawContacts.CONTENT_URI, values);
        if (rawContactUri == null) {
            return;
        }

        long rawContactId = ContentUris.parseId(rawContactUri);

        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        // The name is stored wrapped in double quotes, so oldVoip Kitchen is saved with the quote
        // characters around it; updateContactName wraps the same way and getGivenNameByNumber
        // returns the quoted form.
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, "\"" + oldVoip + "\"");
        insertResolver(contentResolver, ContactsContract.Data.CONTENT_URI, values);

        // values is reused, so clear() drops the name columns before the phone row is filled.
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, voipNumber);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
        values.put(ContactsContract.CommonDataKinds.Phone.LABEL, getPhoneType(mContext));
        // DATA7 stores the caller's type value and DATA8 the account id; the id collection and
        // delete selections match on DATA8, so a different account id later will not find this
        // row.
        values.put(ContactsContract.Data.DATA7, type);
        values.put(ContactsContract.Data.DATA8, accountId);
        // The return values of the two data inserts are not checked, so a failure in one does not
        // stop the other.
        insertResolver(contentResolver, ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * check whether the cursor is exist
     *
     * @param voipNumber voip number
     * @return the contact exist or not
     */
    private boolean isExistInEmuiDatabase(String voipNumber) {
        // The cursor from getCursorByNumber is closed here after reading its count; a null cursor,
        // returned on a query error, counts as not present.
        Cursor cursor = getCursorByNumber(voipNumber);
        if (cursor == null) {
            return false;
        }
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;
    }

    /**
     * update the voip contact to emui
     *
     * @param voipNumber voip number
     * @param type       phone type
     * @param accountId  account id
     */
    private void updateVoipContactsToEmuiContact(String voipNumber, int type, String accountId) {
        // Updates every phone row with this number, in any raw contact, to a custom type with the
        // current label plus the given type and account; the structured name row is left
        // unchanged.
        ContentValues values = new ContentValues();
        values.put(Phone.TYPE, Phone.TYPE_CUSTOM);
        values.put(Phone.LABEL, getPhoneType(mContext));
        values.put(Data.DATA7, type);
        values.put(Data.DATA8, accountId);

        ContentResolver contentResolver = mContext.getContentResolver();
        String selectionForUpdate = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE)
                .append(ContactsContract.CommonDataKinds.Phone.MIMETYPE)
                .append(" = 'vnd.android.cursor.item/phone_v2'").append(" and ")
                .append(Phone.NUMBER).append("=?").toString();
        String[] selectionArgs = {voipNumber};
        updateResolver(contentResolver, ContactsContract.Data.CONTENT_URI, values,
                selectionForUpdate, selectionArgs);
    }

    /**
     * update contact name
     *
     * @param oldVoip    contact name to set
     * @param voipNumber voip number
     */
    private void updateContactName(String oldVoip, String voipNumber) {
        if (TextUtils.isEmpty(oldVoip) || TextUtils.isEmpty(voipNumber)) {
            return;
        }

        ContentResolver cr = mContext.getContentResolver();
        // Zero marks that no raw contact was found; a positive id read from the provider is
        // required before the name update runs.
        long contactId = 0;

        // find raw contact id according to number
        String selection = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE)
                .append(ContactsContract.CommonDataKinds.Phone.MIMETYPE)
                .append(" = 'vnd.android.cursor.item/phone_v2'").append(" and ")
                .append(Phone.NUMBER).append("=?").toString();
        String[] selectionArgs = {voipNumber};

        try (Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.RAW_CONTACT_ID}, selection, selectionArgs,
                null)) {
            if (cursor == null) {
                return;
            }
            // Takes only the first matching row, so when several raw contacts share the number
            // only the one the provider returns first is renamed.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                contactId = cursor.getLong(
                        cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
            }
        } catch (SQLiteException mException) {
            LogUtil.error(TAG, "updateContactName:query error");
        }

        // have selected rawcontact id
        if (contactId > 0) {
            ContentValues values = new ContentValues();
            String nameSelection = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE)
                    .append(ContactsContract.Data.MIMETYPE).append(" = '")
                    .append(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).append("'")
                    .append(" and ").append(ContactsContract.Data.RAW_CONTACT_ID).append("=?").toString();
            String[] nameSelectionArgs = {String.valueOf(contactId)};
            // Wraps the name in quotes like the insert path; the selection limits the update to
            // the structured-name row of that one raw contact.
            values.put(StructuredName.GIVEN_NAME, "\"" + oldVoip + "\"");
            updateResolver(cr, ContactsContract.Data.CONTENT_URI, values, nameSelection, nameSelectionArgs);
        }
    }

    /**
     * get cursor according to number
     *
     * @param voipNumber voip number
     * @return cursor
     */
    private Cursor getCursorByNumber(String voipNumber) {
        // Returns the cursor open, and each caller must close it; on SQLiteException or
        // IllegalArgumentException the error is logged and null returned, which callers read as no
        // match.
        Cursor cursor = null;
        String whereClause = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE)
                .append(ContactsContract.CommonDataKinds.Phone.MIMETYPE)
                .append(" = 'vnd.android.cursor.item/phone_v2'").append(" and ")
                .append(Phone.NUMBER).append(" = ?").toString();
        String[] selectionArgs = {voipNumber};

        String[] projection = {Data.RAW_CONTACT_ID, Phone.NUMBER, Data.DATA7};

        try {
            cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    projection, whereClause, selectionArgs, null);
        } catch (SQLiteException | IllegalArgumentException mException) {
            LogUtil.error(TAG, "call getCursorByNumber happen exception");
        }
        return cursor;
    }

    /**
     * get string by voip number
     *
     * @param voipNumber voip number
     * @return name string
     */
    private String getGivenNameByNumber(String voipNumber) {
        // Returns "" when the query fails or no phone row has the number; otherwise the given name
        // of the first matching raw contact as stored.
        String contractName = "";
        Cursor contactCursor = getCursorByNumber(voipNumber);
        if (contactCursor == null) {
            return contractName;
        }
        int count = contactCursor.getCount();
        if (count > 0) {
            // A fresh cursor sits before its first row, so it is moved to row 0 before the raw
            // contact id is read.
            contactCursor.moveToPosition(0);
            int idIndex = contactCursor.getColumnIndex(Data.RAW_CONTACT_ID);
            contractName = getGivenNameByRawContactId(contactCursor.getLong(idIndex));
        }
        contactCursor.close();
        return contractName;
    }

    /**
     * Reads the given name from the raw contact's structured-name row. Cursor.getString returns
     * null for a null column, so the result can be null as well as ""; the caller tests it with
     * TextUtils.isEmpty, which accepts both.
     */
    private String getGivenNameByRawContactId(long rawContactId) {
        String selection = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE)
                .append(Data.MIMETYPE).append(" = '")
                .append(StructuredName.CONTENT_ITEM_TYPE).append("'")
                .append(" and ").append(Data.RAW_CONTACT_ID).append("=?").toString();
        String[] selectionArgs = {String.valueOf(rawContactId)};
        try (Cursor cursor = mContext.getContentResolver().query(Data.CONTENT_URI,
                new String[]{StructuredName.GIVEN_NAME}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(DEFAULT_COLUMN_INDEX);
            }
        } catch (SQLiteException | IllegalArgumentException mException) {
            LogUtil.error(TAG, "getGivenNameByRawContactId:query error");
        }
        return "";
    }

    /**
     * update emui contact
     *
     * @param oldVoip    old voip name
     * @param newVoip    new voip name
     * @param voipNumber voip number
     * @param type       phone type
     * @param accountId  account id
     */
    public void updateEmuiContactName(String oldVoip, String newVoip, String voipNumber, int type,
                                      String accountId) {
        // Any empty name or number stops here with a warning.
        if (TextUtils.isEmpty(oldVoip) || TextUtils.isEmpty(newVoip) || TextUtils.isEmpty(voipNumber)) {
            LogUtil.warn(TAG, "updateEmuiContactName oldNickName null");
            return;
        }
        String contactName = getGivenNameByNumber(voipNumber);
        // The rename runs only when a stored name exists and differs from oldVoip under exact,
        // case-sensitive string comparison with the stored value.
        if (TextUtils.isEmpty(contactName) || contactName.equals(oldVoip)) {
            LogUtil.warn(TAG, "updateEmuiContactName number not exist or name equal");
            return;
        }
        // newVoip is written through updateContactName, which renames only the first raw contact
        // whose phone row has this number.
        updateContactName(newVoip, voipNumber);
    }

    /**
     * delete emui contacts
     *
     * @param accountId account id
     */
    public void deleteEmuiContacts(String accountId) {
        // An empty account id returns with a warning before any query.
        if (TextUtils.isEmpty(accountId)) {
            LogUtil.warn(TAG, "invalid accound Id");
            return;
        }

        ArrayList<Long> deleteAllContactId = new ArrayList<>(DEFAULT_ARRAY_SIZE);
        ArrayList<Long> deleteVoipDataContactId = new ArrayList<>(DEFAULT_ARRAY_SIZE);
        ContentResolver resolver = mContext.getContentResolver();

        // getNeedDeleteContactId lists raw contacts with a phone row tagged with the account, then
        // constructDeleteContact sorts them into the two lists.
        constructDeleteContact(deleteAllContactId, deleteVoipDataContactId,
                getNeedDeleteContactId(accountId, resolver), resolver);

        // Each list becomes an "(id,id)" string for an IN clause; an empty list gives "()".
        StringBuilder needDeleteRawContactNumber1 = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE);
        needDeleteRawContactNumber1.append("(");
        processNeedDeleteContact(needDeleteRawContactNumber1, deleteAllContactId);
        needDeleteRawContactNumber1.append(")");

        StringBuilder needDeleteRawContactNumber2 = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE);
        needDeleteRawContactNumber2.append("(");
        processNeedDeleteContact(needDeleteRawContactNumber2, deleteVoipDataContactId);
        needDeleteRawContactNumber2.append(")");

        String whereForRawContactNumber1 = new StringBuilder("_id in ")
                .append(needDeleteRawContactNumber1.toString()).toString();
        // Whole raw contacts are removed by _id through RawContacts; these are contacts whose rows
        // were only structured names and phone rows with a non-null DATA8.
        deleteResolver(resolver, ContactsContract.RawContacts.CONTENT_URI,
                whereForRawContactNumber1, null);

        // Contacts holding other data lose only their phone rows tagged with this account; their
        // remaining rows stay.
        String selection = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE)
                .append(ContactsContract.CommonDataKinds.Phone.MIMETYPE)
                .append(" = 'vnd.android.cursor.item/phone_v2'").append(" and ")
                .append(ContactsContract.Data.DATA8).append(" =?").append(" and ")
                .append(ContactsContract.Data.RAW_CONTACT_ID).append(" in ")
                .append(needDeleteRawContactNumber2.toString()).toString();
        String[] selectionArgs = {accountId};
        deleteResolver(resolver, ContactsContract.Data.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Joins ids with commas and no trailing comma: [5, 8] gives "5,8", an empty list gives "".
     */
    private void processNeedDeleteContact(StringBuilder needDeleteRawContactNumber1,
                                          ArrayList<Long> deleteAllContactId) {
        int size = deleteAllContactId.size();
        for (int index = 0; index < size; index++) {
            needDeleteRawContactNumber1.append(deleteAllContactId.get(index));
            if (index < size - 1) {
                needDeleteRawContactNumber1.append(OPERATOR_COMMA);
            }
        }
    }

    /**
     * construct delete voip contact select condition for query.
     *
     * @param deleteAllContactId      raw contact ids to be deleted entirely
     * @param deleteVoipDataContactId raw contact ids whose voip data rows are deleted
     * @param deleteRawContactNumber  contact ids need been deleted
     * @param resolver                application content resolver
     */
    private void constructDeleteContact(ArrayList<Long> deleteAllContactId,
                                        ArrayList<Long> deleteVoipDataContactId,
                                        StringBuilder deleteRawContactNumber, ContentResolver resolver) {
        // The id string is embedded directly into the selection; it contains only digits, commas
        // and parentheses because it is built from getLong values.
        String constructSelection = new StringBuilder("raw_contact_id in ")
                .append(deleteRawContactNumber.toString()).toString();
        // A null resolver returns with both lists untouched, so the later deletes receive "()".
        if (resolver == null) {
            return;
        }
        // Reads all data rows of the listed raw contacts, ordered by raw contact id so each
        // contact's rows are adjacent.
        try (Cursor cursor = resolver.query(Data.CONTENT_URI, CONTACT_PROTECTIONS,
                constructSelection, null, ContactsContract.Data.RAW_CONTACT_ID + ASCENDING_SORT);) {
            if (cursor == null || cursor.getCount() <= 0) {
                return;
            }

            // An empty voipNumber matches every phone row tagged with an account, so a contact is
            // deleted whole only if its other rows are structured names.
            processDeleteContactList(cursor, deleteAllContactId, deleteVoipDataContactId, "");
        } catch (SQLiteException mException) {
            LogUtil.error(TAG, "constructDeleteContact:query contacts error");
        }
    }

    /**
     * Walks rows grouped by raw contact id and decides per contact: one whose rows are all
     * structured names or matching phone rows goes to deleteAllContactId, one with any other row
     * goes once to deleteVoipDataContactId. Example: contact 5 with a name and a matching phone
     * row, and contact 8 with a name, a matching phone and an email row, give deleteAll [5] and
     * deleteVoipData [8]. Rows must arrive sorted by id, or one contact would be split into
     * several groups.
     */
    private void processDeleteContactList(Cursor cursor, ArrayList<Long> deleteAllContactId,
                                          ArrayList<Long> deleteVoipDataContactId, String voipNumber) {
        long previousContactId = DEFAULT_CONTACT_ID;
        // True while every row seen so far for the current contact is a name or matching phone
        // row; it starts false so the 0 sentinel is never added.
        boolean isCurrentNotValueContact = false;
        boolean isCurrentNumberMatch = false;


        while (cursor.moveToNext()) {
            String mimeType = cursor.getString(MIME_TYPE_INDEX);
            String accountId = cursor.getString(ACCOUNT_ID_INDEX);
            // A new id closes the previous group: if its flag stayed true it is queued for whole
            // deletion, then the flag resets for the new contact.
            if (cursor.getLong(RAW_CONTACT_ID_INDEX) != previousContactId) {
                if (isCurrentNotValueContact) {
                    deleteAllContactId.add(previousContactId);
                }
                isCurrentNotValueContact = true;
                previousContactId = cursor.getLong(RAW_CONTACT_ID_INDEX);
            } else {
                // Once a contact is marked for data-only deletion its remaining rows are skipped,
                // so its id enters deleteVoipDataContactId once.
                if (!isCurrentNotValueContact) {
                    continue;
                }
            }

            // With a number, a phone row matches only when its DATA8 is non-null and its number
            // equals voipNumber exactly, so the same number written with different formatting does
            // not match.
            if (!TextUtils.isEmpty(voipNumber)) {
                String number = cursor.getString(VOIP_NUMBER_INDEX);
                isCurrentNumberMatch = (accountId != null) && TextUtils.equals(voipNumber, number);
            } else {
                // With no voipNumber, a phone row matches when its account column is non-null.
                isCurrentNumberMatch = accountId != null;
            }

            // A matching phone row neither clears the flag nor adds the contact.
            if (TextUtils.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    mimeType) && isCurrentNumberMatch) {
                continue;
            }

            // delete voip contact data record
            if (TextUtils.equals(StructuredName.CONTENT_ITEM_TYPE, mimeType)) {
                continue;
            }
            // Any other row, a non-matching phone row or another mimetype such as email, means the
            // contact keeps other data, so it is flagged for phone-row deletion only.
            deleteVoipDataContactId.add(previousContactId);
            isCurrentNotValueContact = false;
        }

        // The last group has no following id to close it, so it is checked after the loop.
        if (isCurrentNotValueContact) {
            deleteAllContactId.add(previousContactId);
        }
    }

    /**
     * notify the EMUI voip service that voip has been applied
     */
    public void notifyEmuiApplyVoip() {
        // With no context there is nothing to send from, so the call does nothing.
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(NOTIFY_EMUI_APPLY_VOIP);
        // Setting the class name makes the broadcast explicit, delivered only to that receiver in
        // the VoIP service package; no extras are attached.
        intent.setClassName(EMUI9_PACKAGE_NAME, EMUI_VOIP_CLASS_NAME);
        LogUtil.info(TAG, "notify EMUI apply voip");
        mContext.sendBroadcast(intent);
    }

    /**
     * remove emui contact
     *
     * @param voipLine   voip name
     * @param voipNumber dial number
     * @param type       phone type
     * @param accountId  account id
     */
    public void removeEmuiContact(String voipLine, String voipNumber, int type, String accountId) {
        // Same checks as the insert path: Toast on an empty name or number, silent return on an
        // empty account id.
        if (TextUtils.isEmpty(voipLine) || TextUtils.isEmpty(voipNumber)) {
            Toast.makeText(mContext, R.string.emui_contact_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(accountId)) {
            return;
        }

        ArrayList<Long> deleteAllContactId = new ArrayList<>(DEFAULT_ARRAY_SIZE);
        ArrayList<Long> deleteVoipDataContactId = new ArrayList<>(DEFAULT_ARRAY_SIZE);
        ContentResolver resolver = mContext.getContentResolver();
        // Unlike deleteEmuiContacts, the number narrows both the id collection and the per-row
        // match; e.g. a contact with a name and only this phone row is removed whole, while one
        // that also has a second number loses just this row.
        constructDeleteContactByNumber(deleteAllContactId, deleteVoipDataContactId,
                getNeedDeleteContactId(accountId, resolver, voipNumber), resolver, voipNumber);

        StringBuilder needDeleteRawContactNumber1 = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE);
        needDeleteRawContactNumber1.append("(");
        processNeedDeleteContact(needDeleteRawContactNumber1, deleteAllContactId);
        needDeleteRawContactNumber1.append(")");

        StringBuilder needDeleteRawContactNumber2 = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE);
        needDeleteRawContactNumber2.append("(");
        processNeedDeleteContact(needDeleteRawContactNumber2, deleteVoipDataContactId);
        needDeleteRawContactNumber2.append(")");

        String whereForRawContactNumber1 = new StringBuilder("_id in ")
                .append(needDeleteRawContactNumber1.toString()).toString();
        deleteResolver(resolver, ContactsContract.RawContacts.CONTENT_URI,
                whereForRawContactNumber1, null);

        // The data-row delete repeats the account and number conditions, so in a contact listed
        // for data-only deletion only the phone row with this number and account is removed.
        String selection = new StringBuilder(SQL_SELECTION_DEFAULT_SIZE)
                .append(ContactsContract.CommonDataKinds.Phone.MIMETYPE).append(" = '")
                .append(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE).append("'")
                .append(" and ").append(ContactsContract.Data.DATA8).append(" =? and ")
                .append(ContactsContract.Data.DATA1).append(" =?").append(" and ")
                .append(ContactsContract.Data.RAW_CONTACT_ID).append(" in ")
                .append(needDeleteRawContactNumber2.toString()).toString();

        String[] selectionArgs = {accountId, voipNumber};

        deleteResolver(resolver, ContactsContract.Data.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * start privacy confirm for voip
     */
    public void startPrivacyConfirm() {
        // With no context nothing is launched.
        if (mContext == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            // The need_confirm extra is sent as false.
            intent.putExtra(PRIVACY_CONFIRM_KEY, false);
            intent.setComponent(new ComponentName(EMUI_VOIP_PACKAGE_NAME, VOIP_APPLY_PRIVACY));
            // NEW_TASK is required because mContext need not be an Activity, and starting an
            // activity from a non-Activity context without it throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException activity) {
            // When the VoIP service package or its activity is absent, the failed launch is only
            // logged.
            LogUtil.error(TAG, "startPrivacyConfirm:activity not found");
        }
    }

    /**
     * insert value to resolver
     *
     * @param resolver resolver
     * @param contentUri contentUri
     * @param values  values
     * @return uri
     */
    private Uri insertResolver(ContentResolver resolver, Uri contentUri, ContentValues values) {
        // Returns the new row's URI, or null for a null resolver or values or on SQLiteException
        // or IllegalArgumentException; only the raw-contact insert checks this result.
        Uri uri = null;
        if (resolver == null || values == null) {
            LogUtil.warn(TAG, "insertResolver invalid param");
            return null;
        }
        try {
            uri = resolver.insert(contentUri, values);
        } catch (SQLiteException | IllegalArgumentException mException) {
            LogUtil.error(TAG, "insertResolver Exception");
        }
        return uri;
    }

    /**
     * update resolver
     *
     * @param resolver         resolver
     * @param contentUri       contentUri
     * @param values           values
     * @param selection        selection
     * @param selectionArgs    selectionArgs
     */
    private void updateResolver(ContentResolver resolver, Uri contentUri, ContentValues values,
                                String selection, String[] selectionArgs) {
        // Null arguments and provider errors are only logged; the updated-row count is discarded,
        // so callers cannot tell whether any row changed.
        if (resolver == null || values == null || contentUri == null) {
            LogUtil.warn(TAG, "updateResolver invalid param");
            return;
        }
        try {
            resolver.update(contentUri, values, selection, selectionArgs);
        } catch (SQLiteException | IllegalArgumentException mException) {
            LogUtil.error(TAG, "updateResolver exception");
        }
    }

    /**
     * delete resolver
     *
     * @param resolver         resolver
     * @param contentUri       contentUri
     * @param selection        selection
     * @param selectionArgs    selectionArgs
     */
    private void deleteResolver(ContentResolver resolver, Uri contentUri, String selection,
                                String[] selectionArgs) {
        if (resolver == null || contentUri == null) {
            LogUtil.warn(TAG, "deleteResolver invalid param");
            return;
        }
        try {
            // Only SQLiteException is caught here, unlike the insert and update helpers, so other
            // runtime errors from the provider reach the caller; the deleted-row count is
            // discarded.
            resolver.delete(contentUri, selection, selectionArgs);
        } catch (SQLiteException exception) {
            LogUtil.error(TAG, "deleteResolver exception");
        }
    }
}
