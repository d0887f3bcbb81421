/*
 * Stores and reads family contact nodes through a DAO taken once from DbManager's session, keyed
 * by a numeric contact id. set() merges JSON into a new or existing FamilyContactNode with
 * exchange(), which runs the phone number and nick name through AesCryptUtils.aesEncrypt. Reads
 * return copies made by copyFromDb() with those two fields decrypted. queryByAccountId() narrows
 * rows by device in the query and then by account in memory. When the DAO is null, writes are
 * skipped and reads return null or an empty list.
 */
package com.huawei.hilink.database;

import android.text.TextUtils;

import com.huawei.hilink.common.util.AesCryptUtils;
import com.huawei.hilink.database.table.FamilyContactNode;
import com.huawei.hilink.database.table.FamilyContactNodeDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.log.LogUtil;

public class DbFamilyContactNode {

    private static final String TAG = "DbFamilyContactNode";

    /**
     * Starting capacity of the list from query(); more nodes simply grow it.
     */
    private static final int LIST_SIZE = 25;

    /**
     * Resolved once when the class loads; a null here makes every method a no-op for the life of
     * the process.
     */
    private static FamilyContactNodeDao sFamilyContactNodeDao = getDao();

    private DbFamilyContactNode() {
    }

    private static FamilyContactNodeDao getDao() {
        if (null == DbManager.getInstance().getDaoSession()) {
            return null;
        }
        return DbManager.getInstance().getDaoSession().getFamilyContactNodeDao();
    }

    /**
     * Updates only the keys present in the JSON, so a partial JSON keeps the other stored values
     * of an existing node.
     */
    private static void exchange(JSONObject jsonObject, FamilyContactNode obj, long id) {
        try {
            // Assigned before the try, so the contact id is set even if a JSON field fails to
            // parse.
            obj.setContactId(id);
            if (jsonObject.has(FamilyContactNodeDao.Properties.AccountId.name)) {
                obj.setAccountId(jsonObject.getString(FamilyContactNodeDao.Properties.AccountId.name));
            }
            if (jsonObject.has(FamilyContactNodeDao.Properties.PhoneNumber.name)) {
                // Phone number and nick name are stored encrypted; copyFromDb decrypts them on
                // read.
                obj.setPhoneNumber(
                    AesCryptUtils.aesEncrypt(jsonObject.getString(FamilyContactNodeDao.Properties.PhoneNumber.name)));
            }
            if (jsonObject.has(FamilyContactNodeDao.Properties.NickName.name)) {
                obj.setNickName(
                    AesCryptUtils.aesEncrypt(jsonObject.getString(FamilyContactNodeDao.Properties.NickName.name)));
            }
            if (jsonObject.has(FamilyContactNodeDao.Properties.Role.name)) {
                obj.setRole(jsonObject.getInt(FamilyContactNodeDao.Properties.Role.name));
            }
            if (jsonObject.has(FamilyContactNodeDao.Properties.Remark.name)) {
                obj.setRemark(jsonObject.getString(FamilyContactNodeDao.Properties.Remark.name));
            }
            if (jsonObject.has(FamilyContactNodeDao.Properties.DeviceId.name)) {
                obj.setDeviceId(jsonObject.getString(FamilyContactNodeDao.Properties.DeviceId.name));
            }
            if (jsonObject.has(FamilyContactNodeDao.Properties.Version.name)) {
                obj.setVersion(jsonObject.getLong(FamilyContactNodeDao.Properties.Version.name));
            }
        } catch (JSONException e) {
            // A bad value, such as a text Role, skips the fields after it; the failure is only
            // logged.
            LogUtil.error(TAG, "error exchange");
        }
    }

    /**
     * set Item by id
     *
     * @param id         contact id
     * @param jsonObject contact node object
     */
    public static void set(long id, JSONObject jsonObject) {
        // Unlike the other keys, a numeric id cannot be empty, so only the JSON and the DAO are
        // checked.
        if (null == jsonObject || null == sFamilyContactNodeDao) {
            return;
        }
        // Looks up by ContactId, the same field query(long) matches; unique() expects at most one
        // row.
        FamilyContactNode familyContactNode = sFamilyContactNodeDao.queryBuilder()
            .where(FamilyContactNodeDao.Properties.ContactId.eq(id))
            .unique();
        // A missing node is inserted with plain insert(); an existing one is merged and updated.
        if (null == familyContactNode) {
            FamilyContactNode newFamily = new FamilyContactNode();
            exchange(jsonObject, newFamily, id);
            sFamilyContactNodeDao.insert(newFamily);
        } else {
            exchange(jsonObject, familyContactNode, id);
            sFamilyContactNodeDao.update(familyContactNode);
        }
    }

    /**
     * remove item
     *
     * @param id item id
     */
    public static void remove(long id) {
        if (null == sFamilyContactNodeDao) {
            return;
        }
        // Deletes by the DAO key; nothing happens if no row has that key.
        sFamilyContactNodeDao.deleteByKey(id);
    }

    /**
     * clear all result
     */
    public static void clear() {
        if (null == sFamilyContactNodeDao) {
            return;
        }
        sFamilyContactNodeDao.deleteAll();
    }

    /**
     * query item by id
     *
     * @param id item id
     * @return FamilyContactNode
     */
    public static FamilyContactNode query(long id) {
        if (null == sFamilyContactNodeDao) {
            return null;
        }
        // Returns null when no node has this ContactId, otherwise a decrypted copy.
        FamilyContactNode item = sFamilyContactNodeDao.queryBuilder()
            .where(FamilyContactNodeDao.Properties.ContactId.eq(id))
            .unique();
        if (null != item) {
            return copyFromDb(item);
        }
        return null;
    }

    /**
     * query all item
     *
     * @return list
     */
    public static List<FamilyContactNode> query() {
        if (null == sFamilyContactNodeDao) {
            return Collections.emptyList();
        }
        // All nodes in the order the DAO returns them, with no sort applied.
        List<FamilyContactNode> list = sFamilyContactNodeDao.queryBuilder().list();
        List<FamilyContactNode> results = new ArrayList<>(LIST_SIZE);
        if (null == list || list.isEmpty()) {
            return results;
        }
        for (FamilyContactNode itemData : list) {
            if (null == itemData) {
                continue;
            }
            results.add(copyFromDb(itemData));
        }
        list.clear();
        return results;
    }

    /**
     * query the node of a device with the given account id
     *
     * @param deviceId  device id
     * @param accountId account id
     * @return FamilyContactNode, or null if none matches
     */
    public static FamilyContactNode queryByAccountId(String deviceId, String accountId) {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(accountId) || null == sFamilyContactNodeDao) {
            return null;
        }
        // The device filter runs in the query; the account id is matched in the loop below.
        List<FamilyContactNode> list = sFamilyContactNodeDao.queryBuilder()
            .where(FamilyContactNodeDao.Properties.DeviceId.eq(deviceId))
            .list();
        if (null == list || list.isEmpty()) {
            return null;
        }
        // Returns the first node whose account id matches. With nodes A and B for device D and
        // accountId B, the result is a copy of B.
        for (FamilyContactNode item : list) {
            if (null != item
                && TextUtils.equals(item.getAccountId(), accountId)
                && TextUtils.equals(item.getDeviceId(), deviceId)) {
                return copyFromDb(item);
            }
        }
        list.clear();
        return null;
    }

    /**
     * New object with the phone number and nick name decrypted; the entity from the DAO keeps the
     * encrypted values.
     */
    private static FamilyContactNode copyFromDb(FamilyContactNode item) {
        FamilyContactNode copyItem = new FamilyContactNode();
        copyItem.setContactId(item.getContactId());
        copyItem.setAccountId(item.getAccountId());
        copyItem.setNickName(AesCryptUtils.aesDecrypt(item.getNickName()));
        copyItem.setVersion(item.getVersion());
        copyItem.setRemark(item.getRemark());
        copyItem.setRole(item.getRole());
        copyItem.setDeviceId(item.getDeviceId());
        copyItem.setPhoneNumber(AesCryptUtils.aesDecrypt(item.getPhoneNumber()));
        return copyItem;
    }
}
