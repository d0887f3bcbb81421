/*
 * Stores phone book entries as DAO rows keyed by contact ID, filling them from JSON and handing
 * callers decrypted copies. exchange writes JSON fields onto an entity and encrypts the call
 * number, next call number, nickname and call password with AesCryptUtils. copyPhoneBook builds a
 * new PhoneBook with those fields decrypted, and every query path returns such a copy, never the
 * stored entity. Because the numbers are stored encrypted, lookups by account and device run as
 * SQL filters, while lookup by call number loads every row and decrypts each one to compare.
 */
package com.huawei.hilink.database;

import android.text.TextUtils;

import com.huawei.hilink.common.util.AesCryptUtils;
import com.huawei.hilink.database.table.PhoneBook;
import com.huawei.hilink.database.table.PhoneBookDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.log.LogUtil;

/**
 * Database storage api of the phone book
 */
public class DbPhoneBook {
    /**
     * Only the starting capacity of the result list in query(); lists with more than 30 entries
     * still grow as needed.
     */
    private static final int LIST_LENGTH = 30;

    private static final String TAG = "DbPhoneBook";

    /**
     * Resolved once when the class loads; if no DAO session exists then, it stays null and every
     * public method returns early or empty.
     */
    private static PhoneBookDao sPhoneBookDao = getDao();

    private DbPhoneBook() {

    }

    private static PhoneBookDao getDao() {
        if (DbManager.getInstance().getDaoSession() == null) {
            return null;
        }
        return DbManager.getInstance().getDaoSession().getPhoneBookDao();
    }

    /**
     * Fields are read in order, and a JSONException stops at the failing key. Fields set before it
     * stay set, and the caller still inserts or updates the row. Keys missing from the JSON leave
     * the entity's current values untouched.
     */
    private static void exchange(JSONObject jsonObject, PhoneBook phoneBook, String id) {
        try {
            phoneBook.setContactId(id);
            if (jsonObject.has(PhoneBookDao.Properties.DeviceType.name)) {
                phoneBook.setDeviceType(jsonObject.getString(
                    PhoneBookDao.Properties.DeviceType.name));
            }
            if (jsonObject.has(PhoneBookDao.Properties.DeviceId.name)) {
                phoneBook.setDeviceId(jsonObject.getString(
                    PhoneBookDao.Properties.DeviceId.name));
            }
            // Stored encrypted, so SQL cannot match it; getPhoneBookByNumber decrypts each row to
            // compare.
            if (jsonObject.has(PhoneBookDao.Properties.CallNumber.name)) {
                phoneBook.setCallNumber(AesCryptUtils.aesEncrypt(jsonObject.
                    getString(PhoneBookDao.Properties.CallNumber.name)));
            }
            if (jsonObject.has(PhoneBookDao.Properties.NextCallNumber.name)) {
                phoneBook.setNextCallNumber(AesCryptUtils.aesEncrypt(jsonObject.
                        getString(PhoneBookDao.Properties.NextCallNumber.name)));
            }
            if (jsonObject.has(PhoneBookDao.Properties.NickName.name)) {
                phoneBook.setNickName(AesCryptUtils.aesEncrypt(jsonObject.
                        getString(PhoneBookDao.Properties.NickName.name)));
            }
            if (jsonObject.has(PhoneBookDao.Properties.AppDelFlag.name)) {
                phoneBook.setAppDelFlag(jsonObject.
                        getInt(PhoneBookDao.Properties.AppDelFlag.name));
            }
            if (jsonObject.has(PhoneBookDao.Properties.IsNew.name)) {
                phoneBook.setIsNew(jsonObject.
                        getInt(PhoneBookDao.Properties.IsNew.name));
            }
            if (jsonObject.has(PhoneBookDao.Properties.CallPwd.name)) {
                phoneBook.setCallPwd(AesCryptUtils.aesEncrypt(jsonObject.
                        getString(PhoneBookDao.Properties.CallPwd.name)));
            }
            // Stored as plain text, which lets getPhoneBookByDeviceId filter on it in the query.
            if (jsonObject.has(PhoneBookDao.Properties.AccountId.name)) {
                phoneBook.setAccountId(jsonObject.
                        getString(PhoneBookDao.Properties.AccountId.name));
            }
            if (jsonObject.has(PhoneBookDao.Properties.Remark.name)) {
                phoneBook.setRemark(jsonObject.
                        getString(PhoneBookDao.Properties.Remark.name));
            }
            if (jsonObject.has(PhoneBookDao.Properties.StartTime.name)) {
                phoneBook.setStartTime(jsonObject.
                        getLong(PhoneBookDao.Properties.StartTime.name));
            }
            if (jsonObject.has(PhoneBookDao.Properties.ActiveTime.name)) {
                phoneBook.setActiveTime(jsonObject.
                        getInt(PhoneBookDao.Properties.ActiveTime.name));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "Exchange failed");
        }
    }

    /**
     * Set the phone book information to the database.
     *
     * @param id         contact ID
     * @param jsonObject phone information expressed in Json
     */
    public static void set(String id, JSONObject jsonObject) {
        PhoneBook phoneBook;
        if (TextUtils.isEmpty(id) || jsonObject == null || sPhoneBookDao == null) {
            return;
        }
        // The row comes straight from the DAO, so exchange edits the stored, still-encrypted
        // entity. On update, fields absent from the JSON keep their stored values; on insert they
        // keep PhoneBook's defaults.
        phoneBook = sPhoneBookDao.queryBuilder().where(PhoneBookDao
                .Properties.ContactId.eq(id)).unique();
        if (phoneBook == null) {
            phoneBook = new PhoneBook();
            exchange(jsonObject, phoneBook, id);
            sPhoneBookDao.insert(phoneBook);
        } else {
            exchange(jsonObject, phoneBook, id);
            sPhoneBookDao.update(phoneBook);
        }
    }

    /**
     * Delete the telephone number from the database.
     *
     * @param id contact ID
     * @return {@link com.huawei.hilink.database.table.PhoneBook}
     */
    public static PhoneBook remove(String id) {
        if (TextUtils.isEmpty(id) || sPhoneBookDao == null) {
            return null;
        }
        // The copy is taken before deletion, so the caller gets the decrypted entry that existed,
        // or null if there was none.
        PhoneBook phoneBook = query(id);
        sPhoneBookDao.deleteByKey(id);
        return phoneBook;
    }

    /**
     * Clear the database.
     */
    public static void clear() {
        if (sPhoneBookDao == null) {
            return;
        }
        sPhoneBookDao.deleteAll();
    }

    /**
     * Query phone book information based on the contact ID.
     *
     * @param id contact ID
     * @return {@link com.huawei.hilink.database.table.PhoneBook}
     */
    public static PhoneBook query(String id) {
        if (TextUtils.isEmpty(id) || sPhoneBookDao == null) {
            return null;
        }
        // Fetches the handle again from the current session; a null session here returns null even
        // though the cached field is set.
        PhoneBookDao phoneBookDao = getDao();
        if (phoneBookDao == null) {
            return null;
        }
        PhoneBook phoneBook = phoneBookDao.queryBuilder().where(PhoneBookDao
                .Properties.ContactId.eq(id)).unique();
        if (phoneBook != null) {
            return copyPhoneBook(phoneBook);
        }
        return null;
    }

    /**
     * Query all phone book entries.
     * @return results list
     */
    public static List<PhoneBook> query() {
        if (sPhoneBookDao == null) {
            return Collections.emptyList();
        }
        List<PhoneBook> phoneBookList = sPhoneBookDao.queryBuilder().list();
        // A fresh list is returned even when nothing is stored, so callers get an empty,
        // modifiable list rather than null.
        List<PhoneBook> resultList = new ArrayList<>(LIST_LENGTH);
        if (phoneBookList == null || phoneBookList.isEmpty()) {
            return resultList;
        }
        // Null rows are skipped and each remaining row is replaced by its decrypted copy.
        for (PhoneBook entity : phoneBookList) {
            if (entity != null) {
                resultList.add(copyPhoneBook(entity));
            }
        }
        // Empties the list returned by the query; resultList holds separate copies, so it is
        // unaffected.
        phoneBookList.clear();
        return resultList;
    }

    /**
     * get PhoneBook ByDeviceId
     * @param accountId accountId
     * @param deviceId deviceId
     * @return PhoneBook result
     */
    public static PhoneBook getPhoneBookByDeviceId(String accountId, String deviceId) {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(deviceId) || sPhoneBookDao == null) {
            return null;
        }
        PhoneBook phoneBook = null;
        List<PhoneBook> entityList;
        // Both conditions must hold, since passing several conditions to where joins them with
        // AND. Several rows can match, and only the first non-null one is returned.
        entityList = sPhoneBookDao.queryBuilder().where(PhoneBookDao.Properties.AccountId.eq(accountId),
                PhoneBookDao.Properties.DeviceId.eq(deviceId)).list();
        if (entityList == null || entityList.isEmpty()) {
            return null;
        }
        for (PhoneBook entity : entityList) {
            if (entity != null) {
                phoneBook = copyPhoneBook(entity);
                break;
            }
        }
        entityList.clear();
        return phoneBook;
    }

    /**
     * Obtains Phone book information based on the telephone number.
     *
     * @param callNumber telephone number
     * @return Phone book information based on the telephone number
     */
    public static PhoneBook getPhoneBookByNumber(String callNumber) {
        if (TextUtils.isEmpty(callNumber) || sPhoneBookDao == null) {
            return null;
        }
        PhoneBook phoneBook = null;

        PhoneBookDao phoneBookDao = getDao();
        if (phoneBookDao == null) {
            return null;
        }
        // Every row is loaded, because the stored call number is ciphertext. For 30 stored
        // entries, up to 30 decryptions run before a match or a null result.
        List<PhoneBook> entityList = phoneBookDao.queryBuilder().list();
        if (entityList == null || entityList.isEmpty()) {
            return null;
        }
        for (PhoneBook entity : entityList) {
            if (entity != null
                    && TextUtils.equals(callNumber,
                    AesCryptUtils.aesDecrypt(entity.getCallNumber()))) {
                phoneBook = copyPhoneBook(entity);
                break;
            }
        }
        entityList.clear();
        return phoneBook;

    }

    /**
     * Produces a new PhoneBook whose sensitive fields are decrypted, so changing the result does
     * not alter the DAO entity. Only the fields listed here are carried over.
     */
    private static PhoneBook copyPhoneBook(PhoneBook phoneBook) {
        PhoneBook tmpPhoneBook = new PhoneBook();
        tmpPhoneBook.setAccountId(phoneBook.getAccountId());
        tmpPhoneBook.setContactId(phoneBook.getContactId());
        tmpPhoneBook.setDeviceId(phoneBook.getDeviceId());
        tmpPhoneBook.setRemark(phoneBook.getRemark());
        tmpPhoneBook.setDeviceType(phoneBook.getDeviceType());
        tmpPhoneBook.setActiveTime(phoneBook.getActiveTime());
        tmpPhoneBook.setStartTime(phoneBook.getStartTime());
        tmpPhoneBook.setIsNew(phoneBook.getIsNew());
        tmpPhoneBook.setAppDelFlag(phoneBook.getAppDelFlag());
        tmpPhoneBook.setCallNumber(AesCryptUtils.aesDecrypt(phoneBook.getCallNumber()));
        tmpPhoneBook.setNextCallNumber(AesCryptUtils.aesDecrypt(phoneBook.getNextCallNumber()));
        tmpPhoneBook.setNickName(AesCryptUtils.aesDecrypt(phoneBook.getNickName()));
        tmpPhoneBook.setCallPwd(AesCryptUtils.aesDecrypt(phoneBook.getCallPwd()));
        return tmpPhoneBook;
    }
}
