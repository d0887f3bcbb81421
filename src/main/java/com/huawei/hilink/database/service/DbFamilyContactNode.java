/*
 * Stores family contact nodes keyed by contact id, using a greenDAO DAO that is looked up once
 * when the class first loads. exchange copies incoming JSON into an entity and encrypts the phone
 * number, nickname and extend info, and then set inserts or updates the row. Every read goes
 * through copyFromDb, so callers get a new entity with those three fields decrypted while the
 * loaded entity keeps its ciphertext. If the DAO was unavailable at load time, each public method
 * returns early with nothing, null or an empty list.
 */
package com.huawei.hilink.database.service;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import android.text.TextUtils;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.table.DaoSession;
import com.huawei.hilink.database.table.FamilyContactNode;
import com.huawei.hilink.database.table.FamilyContactNodeDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AesUtil;
import app.core.AppLogger;

/**
 * 家庭联系人节点表的操作类
 *
 */
public class DbFamilyContactNode {
    private static final String TAG = DbFamilyContactNode.class.getSimpleName();
    private static final int LIST_SIZE = 25;
    /**
     * Assigned once during class initialisation and never reassigned. DbManager must already hold
     * a DAO session when this class is first used; otherwise the field stays null and every
     * operation becomes a no-op.
     */
    private static FamilyContactNodeDao sFamilyContactNodeDao = getDao();

    private DbFamilyContactNode() {
    }

    /**
     * 获取FamilyContactNodeDao
     *
     * @return FamilyContactNodeDao类
     */
    private static FamilyContactNodeDao getDao() {
        DaoSession session = DbManager.getInstance().daoSession;
        return session == null ? null : session.getFamilyContactNodeDao();
    }

    // 手机号、昵称和扩展信息加密后存储
    private static void exchange(JSONObject jsonObject, FamilyContactNode gatewayDb,
        long contactId) {
        // Only keys present in the JSON overwrite the entity, so on an update any absent keys keep
        // their stored values. A JSONException, such as a non-numeric role, ends the copy: fields
        // set before the failing key stay, later ones are skipped, and the caller still saves the
        // entity.
        try {
            gatewayDb.setContactId(contactId);
            if (jsonObject.has(FamilyContactNodeDao.Properties.AccountId.columnName)) {
                gatewayDb.setAccountId(
                    jsonObject.getString(FamilyContactNodeDao.Properties.AccountId.columnName));
            }
            if (jsonObject.has(FamilyContactNodeDao.Properties.PhoneNumber.columnName)) {
                gatewayDb.setPhoneNumber(AesUtil.aesEncrypt(
                    jsonObject.getString(FamilyContactNodeDao.Properties.PhoneNumber.columnName)));
            }
            if (jsonObject.has(FamilyContactNodeDao.Properties.NickName.columnName)) {
                gatewayDb.setNickName(AesUtil.aesEncrypt(
                    jsonObject.getString(FamilyContactNodeDao.Properties.NickName.columnName)));
            }
            if (jsonObject.has(FamilyContactNodeDao.Properties.Role.columnName)) {
                gatewayDb.setRole(jsonObject.getInt(FamilyContactNodeDao.Properties.Role.columnName));
            }
            if (jsonObject.has(FamilyContactNodeDao.Properties.Remark.columnName)) {
                gatewayDb.setRemark(jsonObject.getString(FamilyContactNodeDao.Properties.Remark.columnName));
            }
            if (jsonObject.has(FamilyContactNodeDao.Properties.DeviceId.columnName)) {
                gatewayDb.setDeviceId(jsonObject.getString(FamilyContactNodeDao.Properties.DeviceId.columnName));
            }
            if (jsonObject.has(FamilyContactNodeDao.Properties.Version.columnName)) {
                gatewayDb.setVersion(jsonObject.getLong(FamilyContactNodeDao.Properties.Version.columnName));
            }
            if (jsonObject.has(FamilyContactNodeDao.Properties.ExtendInfo.columnName)) {
                gatewayDb.setExtendInfo(AesUtil.aesEncrypt(
                    jsonObject.getString(FamilyContactNodeDao.Properties.ExtendInfo.columnName)));
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "error exchange");
        }
    }

    /**
     * 插入或更新
     *
     * @param contactId 接触id
     * @param gatewayInfo 网关信息
     */
    public static void set(long contactId, JSONObject gatewayInfo) {
        // A null JSON object or a missing DAO makes this call a silent no-op.
        if (gatewayInfo == null || sFamilyContactNodeDao == null) {
            return;
        }
        // This is the stored entity loaded by the contact id row key, with its fields still
        // encrypted, so update below writes back to the stored row for that id.
        FamilyContactNode gatewayDb = sFamilyContactNodeDao.load(contactId);
        // With no stored row, a fresh entity is built from the JSON alone and written under
        // contactId.
        if (gatewayDb == null) {
            gatewayDb = new FamilyContactNode();
            exchange(gatewayInfo, gatewayDb, contactId);
            sFamilyContactNodeDao.insertOrReplace(gatewayDb);
        } else {
            // With an existing row, the JSON overlays the stored entity, so any field the JSON
            // omits keeps its already encrypted stored value.
            exchange(gatewayInfo, gatewayDb, contactId);
            sFamilyContactNodeDao.update(gatewayDb);
        }
    }

    /**
     * 删除
     *
     * @param contactId 联系id
     */
    public static void remove(long contactId) {
        if (sFamilyContactNodeDao == null) {
            return;
        }
        // contactId is used directly as the row key, the same key that set loads by.
        sFamilyContactNodeDao.deleteByKey(contactId);
    }

    /**
     * 清空列表dao
     */
    public static void clear() {
        if (sFamilyContactNodeDao == null) {
            return;
        }
        sFamilyContactNodeDao.deleteAll();
    }

    /**
     * 获取特定列
     *
     * @param contactId 联系id
     * @return FamilyContactNode 家庭联系节点
     */
    public static FamilyContactNode query(long contactId) {
        if (sFamilyContactNodeDao == null) {
            return null;
        }
        // Matches on the ContactId property, then returns a decrypted copy, or null when no row
        // matches.
        QueryBuilder queryBuilder = sFamilyContactNodeDao.queryBuilder();
        queryBuilder.where(
            new WhereCondition.PropertyCondition(FamilyContactNodeDao.Properties.ContactId, "=?", contactId),
            new WhereCondition[0]);
        FamilyContactNode gatewayDb = (FamilyContactNode) queryBuilder.build().unique();
        if (gatewayDb != null) {
            return copyFromDb(gatewayDb);
        }
        return gatewayDb;
    }

    /**
     * 查询所有家庭联系结点
     *
     * @return 家庭联系结点列表
     */
    public static List<FamilyContactNode> query() {
        // This early exit returns an immutable empty list, while an empty table below yields a new
        // mutable ArrayList.
        if (sFamilyContactNodeDao == null) {
            return Collections.emptyList();
        }
        QueryBuilder queryBuilder = sFamilyContactNodeDao.queryBuilder();
        List<FamilyContactNode> list = queryBuilder.build().list();
        final List<FamilyContactNode> nodeDbList = new ArrayList<>(LIST_SIZE);
        if (list == null || list.isEmpty()) {
            return nodeDbList;
        }
        // Each row is replaced by a decrypted copy, and null entries are skipped.
        for (FamilyContactNode gatewayKeyValueDb : list) {
            if (gatewayKeyValueDb != null) {
                nodeDbList.add(copyFromDb(gatewayKeyValueDb));
            }
        }
        // Clears only the query's own result list; the copies in nodeDbList are separate objects.
        list.clear();
        return nodeDbList;
    }

    /**
     * 通过帐户ID请求特定列的详细信息
     *
     * @param deviceId 设备id
     * @param account 帐户
     * @return FamilyContactNode 家庭联系节点
     */
    public static FamilyContactNode queryByAccountId(String deviceId, String account) {
        // An empty or null id returns null before the DAO is touched.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(account)) {
            return null;
        }
        FamilyContactNode gatewayDb = null;
        if (sFamilyContactNodeDao == null) {
            return null;
        }
        QueryBuilder queryBuilder = sFamilyContactNodeDao.queryBuilder();
        // The two where calls are combined with AND, so a row must match both the device id and
        // the account id.
        queryBuilder.where(
            new WhereCondition.PropertyCondition(FamilyContactNodeDao.Properties.DeviceId, "=?", deviceId),
            new WhereCondition[0]);
        queryBuilder.where(
            new WhereCondition.PropertyCondition(FamilyContactNodeDao.Properties.AccountId, "=?", account),
            new WhereCondition[0]);
        // Sorting by version in descending order makes list.get(0) the newest match. For example,
        // matching rows with versions 3 and 7 yield the version 7 row.
        queryBuilder.orderDesc(FamilyContactNodeDao.Properties.Version);
        List<FamilyContactNode> list = queryBuilder.build().list();
        if (list != null && !list.isEmpty()) {
            gatewayDb = list.get(0);
            gatewayDb = copyFromDb(gatewayDb);
        }
        if (list != null) {
            list.clear();
        }
        return gatewayDb;
    }

    /**
     * Builds a detached entity so that decryption never alters the loaded instance. Phone number,
     * nickname and extend info are decrypted; the other fields are copied as stored.
     */
    private static FamilyContactNode copyFromDb(FamilyContactNode gatewayDb) {
        FamilyContactNode gatewayCopy = new FamilyContactNode();
        gatewayCopy.setContactId(gatewayDb.getContactId());
        gatewayCopy.setAccountId(gatewayDb.getAccountId());
        gatewayCopy.setNickName(AesUtil.aesDecrypt(gatewayDb.getNickName()));
        gatewayCopy.setVersion(gatewayDb.getVersion());
        gatewayCopy.setRemark(gatewayDb.getRemark());
        gatewayCopy.setRole(gatewayDb.getRole());
        gatewayCopy.setDeviceId(gatewayDb.getDeviceId());
        gatewayCopy.setPhoneNumber(AesUtil.aesDecrypt(gatewayDb.getPhoneNumber()));
        gatewayCopy.setExtendInfo(AesUtil.aesDecrypt(gatewayDb.getExtendInfo()));
        return gatewayCopy;
    }
}
