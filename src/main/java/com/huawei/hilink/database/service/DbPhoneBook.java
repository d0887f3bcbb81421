/*
 * Stores contacts keyed by contact id, encrypting the call number, next call number, nickname and
 * call password with AesUtil on the way in and decrypting them on the way out. set() merges a JSON
 * object into a new or existing row via exchange(). Every read path returns copies made by
 * copyPhoneBook(), so callers see plain-text fields while the loaded entities keep their encrypted
 * values. Lookups exist by contact id, by account and device id, and by plain call number; the
 * last one scans and decrypts every row. All methods share a static DAO resolved from DbManager's
 * session at class initialization and return early when it is null.
 */
package com.huawei.hilink.database.service;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import android.text.TextUtils;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.table.PhoneBook;
import com.huawei.hilink.database.table.PhoneBookDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AesUtil;
import app.core.AppLogger;

public class DbPhoneBook {
    private static final String TAG = DbPhoneBook.class.getSimpleName();
    /**
     * Only the initial capacity of the list built by query(); the list grows past it when there
     * are more rows.
     */
    private static final int LIST_LENGTH = 30;
    private static PhoneBookDao sPhoneBookDao = getDao();

    private DbPhoneBook() {
    }

    /**
     * 获取PhoneBookDao
     *
     * @return PhoneBookDao
     */
    private static PhoneBookDao getDao() {
        if (DbManager.getInstance().daoSession == null) {
            return null;
        }
        return DbManager.getInstance().daoSession.getPhoneBookDao();
    }

    /**
     * 联系人
     *
     * @param jsonObject PhoneBook
     */
    private static void exchange(JSONObject jsonObject, PhoneBook phoneBook, String id) {
        // contactId is always set to id, and other fields are copied only when their key is
        // present. The four sensitive strings are encrypted before being stored on the entity,
        // while ids, remark, flags and times are stored as given. A JSONException, for example
        // from getInt on a non-numeric value, stops copying at that key. Fields set before it keep
        // their new values, and set() still saves the entity.
        try {
            phoneBook.setContactId(id);
            if (jsonObject.has(PhoneBookDao.Properties.DeviceType.name)) {
                phoneBook.setDeviceType(jsonObject.getString(PhoneBookDao.Properties.DeviceType.name));
            }
            if (jsonObject.has(PhoneBookDao.Properties.DeviceId.name)) {
                phoneBook.setDeviceId(jsonObject.getString(PhoneBookDao.Properties.DeviceId.name));
            }
            if (jsonObject.has(PhoneBookDao.Properties.CallNumber.name)) {
                phoneBook.setCallNumber(AesUtil.aesEncrypt(
                        jsonObject.getString(PhoneBookDao.Properties.CallNumber.name)));
            }
            if (jsonObject.has(PhoneBookDao.Properties.NextCallNumber.name)) {
                phoneBook.setNextCallNumber(AesUtil.aesEncrypt(
                        jsonObject.getString(PhoneBookDao.Properties.NextCallNumber.name)));
            }
            if (jsonObject.has(PhoneBookDao.Properties.NickName.name)) {
                phoneBook.setNickName(AesUtil.aesEncrypt(
                        jsonObject.getString(PhoneBookDao.Properties.NickName.name)));
            }
            if (jsonObject.has(PhoneBookDao.Properties.AppDelFlag.name)) {
                phoneBook.setAppDelFlag(jsonObject.getInt(PhoneBookDao.Properties.AppDelFlag.name));
            }
            if (jsonObject.has(PhoneBookDao.Properties.IsNew.name)) {
                phoneBook.setIsNew(jsonObject.getInt(PhoneBookDao.Properties.IsNew.name));
            }
            if (jsonObject.has(PhoneBookDao.Properties.CallPwd.name)) {
                phoneBook.setCallPwd(AesUtil.aesEncrypt(
                        jsonObject.getString(PhoneBookDao.Properties.CallPwd.name)));
            }
            if (jsonObject.has(PhoneBookDao.Properties.AccountId.name)) {
                phoneBook.setAccountId(jsonObject.getString(PhoneBookDao.Properties.AccountId.name));
            }
            if (jsonObject.has(PhoneBookDao.Properties.Remark.name)) {
                phoneBook.setRemark(jsonObject.getString(PhoneBookDao.Properties.Remark.name));
            }
            if (jsonObject.has(PhoneBookDao.Properties.StartTime.name)) {
                phoneBook.setStartTime(jsonObject.getLong(PhoneBookDao.Properties.StartTime.name));
            }
            if (jsonObject.has(PhoneBookDao.Properties.ActiveTime.name)) {
                phoneBook.setActiveTime(jsonObject.getInt(PhoneBookDao.Properties.ActiveTime.name));
            }
        } catch (JSONException jsonException) {
            AppLogger.errorLog(TAG, "Exchange failed");
        }
    }

    /**
     * 插入
     *
     * @param id         String contactId
     * @param jsonObject JSONObject 联系人
     */
    public static void set(String id, JSONObject jsonObject) {
        if (TextUtils.isEmpty(id) || jsonObject == null || sPhoneBookDao == null) {
            return;
        }
        // load() fetches by primary key. If nothing comes back, a new entity is inserted;
        // otherwise the loaded one is changed in place and updated, so keys missing from the JSON
        // keep their stored values.
        PhoneBook phoneBook = sPhoneBookDao.load(id);
        if (phoneBook == null) {
            PhoneBook phoneBook1 = new PhoneBook();
            exchange(jsonObject, phoneBook1, id);
            sPhoneBookDao.insert(phoneBook1);
        } else {
            exchange(jsonObject, phoneBook, id);
            sPhoneBookDao.update(phoneBook);
        }
    }

    /**
     * 移除
     *
     * @param id String
     */
    public static PhoneBook remove(String id) {
        PhoneBook contact = null;
        if (!TextUtils.isEmpty(id) && sPhoneBookDao != null) {
            // Fetched before deleting so the decrypted copy of the removed contact can be
            // returned; it is null if none existed.
            contact = query(id);
            sPhoneBookDao.deleteByKey(id);
        }
        return contact;
    }

    /**
     * 清空
     */
    public static void clear() {
        AbstractDao phoneBookDao = DbPhoneBook.sPhoneBookDao;
        if (phoneBookDao != null) {
            phoneBookDao.deleteAll();
        }
    }

    /**
     * 通过contactId查
     *
     * @param contactId String
     * @return PhoneBook
     */
    public static PhoneBook query(String contactId) {
        if (TextUtils.isEmpty(contactId) || sPhoneBookDao == null) {
            return null;
        }

        // Here the DAO is fetched again from the current session rather than read from the static
        // field, and both must be non-null to continue.
        AbstractDao phoneBookDao = getDao();
        if (phoneBookDao == null) {
            return null;
        }
        QueryBuilder queryBuilder = phoneBookDao.queryBuilder();
        WhereCondition.PropertyCondition condition =
                new WhereCondition.PropertyCondition(PhoneBookDao.Properties.ContactId, "=?", contactId);
        queryBuilder.where(condition, new WhereCondition[0]);
        // unique() returns null when there is no match, and greenDAO throws when several rows
        // share the contact id.
        PhoneBook phoneBook = (PhoneBook) queryBuilder.build().unique();
        if (phoneBook != null) {
            phoneBook = copyPhoneBook(phoneBook);
        }
        return phoneBook;
    }

    /**
     * 返回所有数据
     *
     * @return List<PhoneBook>
     */
    public static List<PhoneBook> query() {
        AbstractDao phoneBookDao = sPhoneBookDao;
        if (phoneBookDao == null) {
            return Collections.emptyList();
        }
        QueryBuilder queryBuilder = phoneBookDao.queryBuilder();
        // Each non-null row is copied and decrypted, and the query's own list is emptied
        // afterwards, so only the copies leave this method. An empty table gives an empty, mutable
        // ArrayList rather than the immutable empty list returned when the DAO is null.
        List<PhoneBook> list = (List<PhoneBook>) queryBuilder.build().list();
        List<PhoneBook> phoneBookList = new ArrayList<>(LIST_LENGTH);
        if (list == null || list.isEmpty()) {
            return phoneBookList;
        }
        for (PhoneBook phoneBook : list) {
            if (phoneBook != null) {
                PhoneBook copy = copyPhoneBook(phoneBook);
                phoneBookList.add(copy);
            }
        }
        list.clear();
        return phoneBookList;
    }

    /**
     * 通过deviceId匹配手机设备
     *
     * @param accountId accountId
     * @param deviceId  设备id
     * @return PhoneBook
     */
    public static PhoneBook getPhoneBookByDeviceId(String accountId, String deviceId) {
        PhoneBook phoneBook = null;
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(deviceId)) {
            return phoneBook;
        }
        if (sPhoneBookDao == null) {
            return phoneBook;
        }
        QueryBuilder queryBuilder = sPhoneBookDao.queryBuilder();
        WhereCondition.PropertyCondition condition =
                new WhereCondition.PropertyCondition(PhoneBookDao.Properties.AccountId, "=?", accountId);
        WhereCondition[] moreConditions = new WhereCondition[1];
        moreConditions[0] = new WhereCondition.PropertyCondition(PhoneBookDao.Properties.DeviceId, "=?", deviceId);
        // The extra condition is combined with the first by AND, so a row must match both the
        // account id and the device id. If several rows match, the first non-null one in query
        // order is returned.
        queryBuilder.where(condition, moreConditions);
        List<PhoneBook> list = (List<PhoneBook>) queryBuilder.build().list();
        if (list == null || list.isEmpty()) {
            return phoneBook;
        }
        for (PhoneBook item : list) {
            if (item != null) {
                phoneBook = copyPhoneBook(item);
                break;
            }
        }
        list.clear();
        return phoneBook;
    }

    /**
     * 通过号码获取相应的联系人
     *
     * @param number 号码
     * @return 联系人
     */
    public static PhoneBook getPhoneBookByNumber(String number) {
        PhoneBook phoneBook = null;
        if (TextUtils.isEmpty(number) || sPhoneBookDao == null) {
            return phoneBook;
        }
        AbstractDao phoneBookDao = getDao();
        if (phoneBookDao == null) {
            return null;
        }
        QueryBuilder queryBuilder = phoneBookDao.queryBuilder();
        // Every row is loaded with no filter. Each stored call number is decrypted and compared
        // with the plain input, and the first equal one wins. For example, with two rows holding
        // encrypted forms of two numbers, passing the second number decrypts both and returns a
        // copy of the second row.
        List<PhoneBook> list = (List<PhoneBook>) queryBuilder.build().list();
        if (list == null || list.isEmpty()) {
            return phoneBook;
        }
        for (PhoneBook item : list) {
            if (item != null) {
                if (TextUtils.equals(AesUtil.aesDecrypt(item.getCallNumber()), number)) {
                    phoneBook = copyPhoneBook(item);
                    break;
                }
            }
        }
        list.clear();
        return phoneBook;
    }

    /**
     * 根据获取的联系人进行拷贝来返回, 号码、昵称和密码字段解密后返回
     *
     * @param copy 要复制的对象
     * @return 复制后的对象
     */
    private static PhoneBook copyPhoneBook(PhoneBook copy) {
        // Non-sensitive fields are copied as stored, and the four encrypted fields are decrypted.
        // Because the result is a new object, changes made to it do not alter the entity the DAO
        // loaded.
        PhoneBook phoneBook = new PhoneBook();
        phoneBook.setAccountId(copy.getAccountId());
        phoneBook.setContactId(copy.getContactId());
        phoneBook.setDeviceId(copy.getDeviceId());
        phoneBook.setRemark(copy.getRemark());
        phoneBook.setDeviceType(copy.getDeviceType());
        phoneBook.setActiveTime(copy.getActiveTime());
        phoneBook.setStartTime(copy.getStartTime());
        phoneBook.setIsNew(copy.getIsNew());
        phoneBook.setAppDelFlag(copy.getAppDelFlag());

        phoneBook.setCallNumber(AesUtil.aesDecrypt(copy.getCallNumber()));
        phoneBook.setNextCallNumber(AesUtil.aesDecrypt(copy.getNextCallNumber()));
        phoneBook.setNickName(AesUtil.aesDecrypt(copy.getNickName()));
        phoneBook.setCallPwd(AesUtil.aesDecrypt(copy.getCallPwd()));
        return phoneBook;
    }
}
