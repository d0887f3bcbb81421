/*
 * Stores family contacts in a greenDAO table keyed by contact ID. They are built from JSON and
 * handed back as decrypted copies. set uses query to check for an existing contact, then either
 * fills a new entity through exchange and inserts it, or reloads the stored row, overlays the JSON
 * and updates it. exchange encrypts NextCallNumber, NickName and PayInfo with AesUtil, and
 * copyFamilyContact decrypts them for every contact returned. The DAO is captured once at class
 * load; when it is null, each public method returns early with null, an empty list or nothing.
 */
package com.huawei.hilink.database.service;

import android.text.TextUtils;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.table.DaoSession;
import com.huawei.hilink.database.table.FamilyContact;
import com.huawei.hilink.database.table.FamilyContactDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AesUtil;
import app.core.AppLogger;

/**
 * 家庭联系人数据库操作
 */
public class DbFamilyContact
{
    private static final String TAG = DbFamilyContact.class.getSimpleName();

    /**
     * 列表长度
     */
    private static final int LIST_SIZE = 8;

    /**
     * Set only by the static initializer, and it stays null for the life of the class if DbManager
     * had no session at load time.
     */
    private static FamilyContactDao sFamilyContactDao;

    static
    {
        sFamilyContactDao = getDao();
    }

    private DbFamilyContact()
    {

    }

    private static FamilyContactDao getDao()
    {
        DaoSession session = DbManager.getInstance().daoSession;
        if (session != null)
        {
            return session.getFamilyContactDao();
        }
        else
        {
            return null;
        }
    }

    /**
     * The contact ID always comes from the id argument, whatever the JSON holds. AccountId, Remark
     * and DefaultContactId stay plaintext, so getFamilyContactByAccount can match AccountId with
     * eq.
     */
    private static void exchange(JSONObject jsonObject, FamilyContact familyContact, String id)
    {
        // A JSONException stops at the failing key. A non-numeric Relationship, for example,
        // leaves AccountId, NextCallNumber and NickName set but skips Remark and every field after
        // it.
        try
        {
            familyContact.setContactId(id);
            if (jsonObject.has(FamilyContactDao.Properties.AccountId.columnName))
            {
                familyContact.setAccountId(jsonObject.getString(FamilyContactDao.Properties.AccountId.columnName));
            }
            if (jsonObject.has(FamilyContactDao.Properties.NextCallNumber.columnName))
            {
                familyContact.setNextCallNumber(AesUtil.aesEncrypt(
                        jsonObject.getString(FamilyContactDao.Properties.NextCallNumber.columnName)));
            }
            if (jsonObject.has(FamilyContactDao.Properties.NickName.columnName))
            {
                familyContact.setNickName(
                        AesUtil.aesEncrypt(jsonObject.getString(FamilyContactDao.Properties.NickName.columnName)));
            }
            if (jsonObject.has(FamilyContactDao.Properties.Relationship.columnName))
            {
                familyContact
                        .setRelationship(jsonObject.getInt(FamilyContactDao.Properties.Relationship.columnName));
            }
            if (jsonObject.has(FamilyContactDao.Properties.Remark.columnName))
            {
                familyContact.setRemark(jsonObject.getString(FamilyContactDao.Properties.Remark.columnName));
            }
            if (jsonObject.has(FamilyContactDao.Properties.DefaultContactId.columnName))
            {
                familyContact.setDefaultContactId(
                        jsonObject.getString(FamilyContactDao.Properties.DefaultContactId.columnName));
            }
            if (jsonObject.has(FamilyContactDao.Properties.PayInfo.columnName))
            {
                familyContact.setPayInfo(
                        AesUtil.aesEncrypt(jsonObject.getString(FamilyContactDao.Properties.PayInfo.columnName)));
            }
            if (jsonObject.has(FamilyContactDao.Properties.IsFriend.columnName))
            {
                familyContact.setIsFriend(jsonObject.getInt(FamilyContactDao.Properties.IsFriend.columnName));
            }
            if (jsonObject.has(FamilyContactDao.Properties.PhoneType.columnName))
            {
                familyContact.setPhoneType(jsonObject.getInt(FamilyContactDao.Properties.PhoneType.columnName));
            }
            if (jsonObject.has(FamilyContactDao.Properties.LastFlushTime.columnName))
            {
                familyContact
                    .setLastFlushTime(jsonObject.getLong(FamilyContactDao.Properties.LastFlushTime.columnName));
            }
        }
        catch (JSONException e)
        {
            AppLogger.errorLog(TAG, "Exchange failed");
        }
    }

    /***
     * 设置或者修改通讯录内容
     *
     * @param id 通讯录ID
     * @param jsonObject 联系人信息
     */
    public static void set(String id, JSONObject jsonObject)
    {
        // An empty id, a null JSON object or a missing DAO drops the call without logging.
        if (TextUtils.isEmpty(id) || jsonObject == null || sFamilyContactDao == null)
        {
            return;
        }

        // 查看指定id的联系人，如果不存在，则添加到数据库
        FamilyContact familyContact = query(id);
        // query returns a decrypted copy, used here only to choose between insert and update.
        if (familyContact == null)
        {
            familyContact = new FamilyContact();
            exchange(jsonObject, familyContact, id);
            sFamilyContactDao.insert(familyContact);
        }
        else
        {
            // The stored row is read again without decryption, so fields absent from
            // jsonObject keep their stored values. update finds the row through its key.
            FamilyContact storedContact = (FamilyContact) sFamilyContactDao.queryBuilder()
                    .where(FamilyContactDao.Properties.ContactId.eq(id)).build().unique();
            exchange(jsonObject, storedContact, id);
            sFamilyContactDao.update(storedContact);
        }
    }

    /***
     * 通过id 删除通讯录
     *
     * @param id 通讯录id
     * @return familyContact
     */
    public static FamilyContact remove(String id)
    {
        if (TextUtils.isEmpty(id) || sFamilyContactDao == null)
        {
            return null;
        }

        // Read before the delete, so the caller gets the removed contact decrypted, or null when
        // none matched.
        FamilyContact familyContact = query(id);
        // The id string is passed as the primary key. deleteByKey runs even when query found
        // nothing.
        sFamilyContactDao.deleteByKey(id);
        return familyContact;
    }

    /***
     * 通过关联userName(账户onetID)查询家庭联系人
     *
     * @param userName 家庭联系人关联的账户
     * @return FamilyContact
     */
    public static FamilyContact getFamilyContactByAccount(String userName)
    {
        FamilyContact familyContactOut = null;
        if (TextUtils.isEmpty(userName) || sFamilyContactDao == null)
        {
            return familyContactOut;
        }
        QueryBuilder queryBuilder = sFamilyContactDao.queryBuilder();
        queryBuilder.where(FamilyContactDao.Properties.AccountId.eq(userName));
        // No ordering is set, so when several contacts share an AccountId, the one returned is
        // whichever the query lists first.
        List<FamilyContact> familyContactList = queryBuilder.build().list();
        if (familyContactList != null && !familyContactList.isEmpty())
        {
            FamilyContact contact = familyContactList.get(0);
            familyContactOut = copyFamilyContact(contact);
            familyContactList.clear();
        }
        return familyContactOut;
    }

    /***
     * 清空通讯录数据
     */
    public static void clear()
    {
        if (sFamilyContactDao == null)
        {
            return;
        }

        sFamilyContactDao.deleteAll();
    }

    /***
     * 通过id 查询某一个联系人
     *
     * @param id 联系人ID
     * @return FamilyContact
     */
    public static FamilyContact query(String id)
    {
        FamilyContact familyContactOut = null;
        if (TextUtils.isEmpty(id) || sFamilyContactDao == null)
        {
            return familyContactOut;
        }

        QueryBuilder queryBuilder = sFamilyContactDao.queryBuilder();
        queryBuilder.where(FamilyContactDao.Properties.ContactId.eq(id));
        // unique yields null when no contact has this ID.
        FamilyContact familyContact = (FamilyContact) queryBuilder.build().unique();
        if (familyContact != null)
        {
            familyContactOut = copyFamilyContact(familyContact);
        }
        return familyContactOut;
    }

    /***
     * 查询通讯录所有内容
     *
     * @return List<FamilyContact>
     */
    public static List<FamilyContact> query()
    {
        if (sFamilyContactDao == null)
        {
            return Collections.emptyList();
        }
        QueryBuilder queryBuilder = sFamilyContactDao.queryBuilder();
        // Loads all contacts, with no filter or ordering.
        List<FamilyContact> list = queryBuilder.build().list();

        // LIST_SIZE of 8 is only the initial capacity, and an empty table gives an empty list, not
        // null.
        ArrayList<FamilyContact> familyContactArrayList = new ArrayList<>(LIST_SIZE);
        if (list == null || list.isEmpty())
        {
            return familyContactArrayList;
        }

        for (FamilyContact familyContact : list)
        {
            if (familyContact == null)
            {
                continue;
            }
            FamilyContact contact = copyFamilyContact(familyContact);
            familyContactArrayList.add(contact);
        }
        // The raw list is emptied after copying, and the returned list holds only the decrypted
        // copies.
        list.clear();
        return familyContactArrayList;
    }

    /**
     * Builds a new instance and decrypts NextCallNumber, NickName and PayInfo, so returned
     * contacts hold plaintext. A column not copied here is missing from every query result.
     */
    private static FamilyContact copyFamilyContact(FamilyContact familyContact)
    {
        FamilyContact contact = new FamilyContact();
        contact.setContactId(familyContact.getContactId());
        contact.setAccountId(familyContact.getAccountId());
        contact.setIsFriend(familyContact.getIsFriend());
        contact.setPhoneType(familyContact.getPhoneType());
        contact.setRemark(familyContact.getRemark());
        contact.setRelationship(familyContact.getRelationship());
        contact.setLastFlushTime(familyContact.getLastFlushTime());
        contact.setPayInfo(AesUtil.aesDecrypt(familyContact.getPayInfo()));
        contact.setDefaultContactId(familyContact.getDefaultContactId());

        contact.setNextCallNumber(AesUtil.aesDecrypt(familyContact.getNextCallNumber()));
        contact.setNickName(AesUtil.aesDecrypt(familyContact.getNickName()));
        return contact;
    }
}
