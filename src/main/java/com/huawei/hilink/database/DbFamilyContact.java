/*
 * Stores and reads family contacts through a DAO taken once from DbManager's session, keyed by a
 * string contact id. set() merges incoming JSON into a new or existing FamilyContact with
 * exchange(), which runs the next call number, nick name and pay info through
 * AesCryptUtils.aesEncrypt. Reads return copies made by copyFamilyContact() with those three
 * fields decrypted, so the stored entities keep their encrypted form. When the DAO is null, writes
 * are skipped and reads return null or an empty list.
 */
package com.huawei.hilink.database;

import android.text.TextUtils;

import com.huawei.hilink.common.util.AesCryptUtils;
import com.huawei.hilink.database.table.FamilyContact;
import com.huawei.hilink.database.table.FamilyContactDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.log.LogUtil;

public class DbFamilyContact {

    private static final String TAG = "DbFamilyContact";
    /**
     * Starting capacity of the list built by query(); it grows if there are more contacts.
     */
    private static final int LIST_SIZE = 8;
    /**
     * Resolved once when the class loads; if the session was missing then, it stays null and every
     * method here does nothing.
     */
    private static FamilyContactDao sFamilyContactDao = getDao();

    private DbFamilyContact() {
    }

    private static FamilyContactDao getDao() {
        if (null == DbManager.getInstance().getDaoSession()) {
            return null;
        }
        return DbManager.getInstance().getDaoSession().getFamilyContactDao();
    }

    /**
     * Only keys present in the JSON are written; on an update, absent keys keep their stored
     * values.
     */
    private static void exchange(JSONObject jsonObject, FamilyContact obj, String contactId) {
        try {
            // Set before any JSON read, so the contact id is stored even when a later field fails
            // to parse.
            obj.setContactId(contactId);
            if (jsonObject.has(FamilyContactDao.Properties.AccountId.name)) {
                obj.setAccountId(jsonObject.getString(FamilyContactDao.Properties.AccountId.name));
            }

            if (jsonObject.has(FamilyContactDao.Properties.NextCallNumber.name)) {
                // Next call number, nick name and pay info are stored encrypted; copyFamilyContact
                // decrypts them.
                obj.setNextCallNumber(
                    AesCryptUtils.aesEncrypt(jsonObject.getString(FamilyContactDao.Properties.NextCallNumber.name)));
            }
            if (jsonObject.has(FamilyContactDao.Properties.NickName.name)) {
                obj.setNickName(AesCryptUtils.aesEncrypt(jsonObject.getString(FamilyContactDao.Properties.NickName.name)));
            }
            if (jsonObject.has(FamilyContactDao.Properties.Relationship.name)) {
                obj.setRelationship(jsonObject.getInt(FamilyContactDao.Properties.Relationship.name));
            }
            if (jsonObject.has(FamilyContactDao.Properties.Remark.name)) {
                obj.setRemark(jsonObject.getString(FamilyContactDao.Properties.Remark.name));
            }
            if (jsonObject.has(FamilyContactDao.Properties.DefaultContactId.name)) {
                obj.setDefaultContactId(jsonObject.getString(FamilyContactDao.Properties.DefaultContactId.name));
            }
            if (jsonObject.has(FamilyContactDao.Properties.PayInfo.name)) {
                obj.setPayInfo(AesCryptUtils.aesEncrypt(jsonObject.getString(FamilyContactDao.Properties.PayInfo.name)));
            }
            if (jsonObject.has(FamilyContactDao.Properties.IsFriend.name)) {
                obj.setIsFriend(jsonObject.getInt(FamilyContactDao.Properties.IsFriend.name));
            }
            if (jsonObject.has(FamilyContactDao.Properties.PhoneType.name)) {
                obj.setPhoneType(jsonObject.getInt(FamilyContactDao.Properties.PhoneType.name));
            }
            if (jsonObject.has(FamilyContactDao.Properties.LastFlushTime.name)) {
                // A type mismatch on any key, such as a text Relationship, skips every field after
                // it; the error is only logged.
                obj.setLastFlushTime(jsonObject.getLong(FamilyContactDao.Properties.LastFlushTime.name));
            }
        } catch (JSONException e) {
            LogUtil.error(TAG, "Exchange failed");
        }
    }

    /**
     * set Item by id
     *
     * @param id         contact id
     * @param jsonObject contact object
     */
    public static void set(String id, JSONObject jsonObject) {
        if (TextUtils.isEmpty(id) || null == jsonObject || null == sFamilyContactDao) {
            return;
        }
        // Looks up by ContactId; unique() expects at most one matching row.
        FamilyContact familyContact = sFamilyContactDao.queryBuilder()
            .where(FamilyContactDao.Properties.ContactId.eq(id))
            .unique();
        // A contact not yet stored is inserted with plain insert(); an existing one is merged
        // field by field and updated.
        if (null == familyContact) {
            FamilyContact newfamilyContact = new FamilyContact();
            exchange(jsonObject, newfamilyContact, id);
            sFamilyContactDao.insert(newfamilyContact);
        } else {
            exchange(jsonObject, familyContact, id);
            sFamilyContactDao.update(familyContact);
        }
    }

    /**
     * remove by id
     *
     * @param id contact id
     * @return Family Contact
     */
    public static FamilyContact remove(String id) {
        // Returns the decrypted contact as it was just before deletion, or null if the id is
        // empty, the DAO is missing or no row matched.
        FamilyContact familyContact = null;
        if (!TextUtils.isEmpty(id) && null != sFamilyContactDao) {
            // Read first because the row is gone after deleteByKey; the delete still runs when
            // nothing was found.
            familyContact = query(id);
            sFamilyContactDao.deleteByKey(id);
        }
        return familyContact;
    }

    /**
     * query family contact by account id
     *
     * @param accountId AccountId
     * @return family contact
     */
    public static FamilyContact getFamilyContactByAccount(String accountId) {
        FamilyContact familyContact = null;
        if (!TextUtils.isEmpty(accountId) && null != sFamilyContactDao) {
            // Several contacts may share an account id; the query sets no order.
            List<FamilyContact> familyContactList = sFamilyContactDao.queryBuilder()
                .where(FamilyContactDao.Properties.AccountId.eq(accountId))
                .list();
            if (null != familyContactList && !familyContactList.isEmpty()) {
                // Only the first row the query returns is used; any other rows with the same
                // account id are ignored.
                familyContact = copyFamilyContact(familyContactList.get(0));
                familyContactList.clear();
            }
        }
        return familyContact;
    }

    /**
     * clear all result
     */
    public static void clear() {
        if (null == sFamilyContactDao) {
            return;
        }
        sFamilyContactDao.deleteAll();
    }

    /**
     * query item by id
     *
     * @param id item id
     * @return FamilyContact
     */
    public static FamilyContact query(String id) {
        FamilyContact familyContact = null;
        if (!TextUtils.isEmpty(id) && null != sFamilyContactDao) {
            // Returns null for an empty id, a missing DAO or no match, otherwise a decrypted copy.
            FamilyContact itemData = sFamilyContactDao.queryBuilder()
                .where(FamilyContactDao.Properties.ContactId.eq(id))
                .unique();
            if (itemData != null) {
                familyContact = copyFamilyContact(itemData);
            }
        }
        return familyContact;
    }

    /**
     * query all item
     *
     * @return list
     */
    public static List<FamilyContact> query() {
        if (null == sFamilyContactDao) {
            return Collections.emptyList();
        }
        // All contacts, in the order the DAO returns them, since no sort is applied.
        List<FamilyContact> list = sFamilyContactDao.queryBuilder().list();
        List<FamilyContact> results = new ArrayList<>(LIST_SIZE);
        if (null == list || list.isEmpty()) {
            return results;
        }
        for (FamilyContact itemData : list) {
            if (null == itemData) {
                continue;
            }
            results.add(copyFamilyContact(itemData));
        }
        list.clear();
        return results;
    }

    /**
     * Fresh object, so decrypting the three sensitive fields does not touch the entity the DAO
     * returned.
     */
    private static FamilyContact copyFamilyContact(FamilyContact familyContact) {
        FamilyContact copyFamily = new FamilyContact();
        copyFamily.setContactId(familyContact.getContactId());
        copyFamily.setAccountId(familyContact.getAccountId());
        copyFamily.setIsFriend(familyContact.getIsFriend());
        copyFamily.setPhoneType(familyContact.getPhoneType());
        copyFamily.setRemark(familyContact.getRemark());
        copyFamily.setRelationship(familyContact.getRelationship());
        copyFamily.setLastFlushTime(familyContact.getLastFlushTime());
        copyFamily.setPayInfo(AesCryptUtils.aesDecrypt(familyContact.getPayInfo()));
        copyFamily.setDefaultContactId(familyContact.getDefaultContactId());
        copyFamily.setNextCallNumber(AesCryptUtils.aesDecrypt(familyContact.getNextCallNumber()));
        copyFamily.setNickName(AesCryptUtils.aesDecrypt(familyContact.getNickName()));
        return copyFamily;
    }
}
