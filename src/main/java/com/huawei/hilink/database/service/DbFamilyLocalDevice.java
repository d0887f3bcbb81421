/*
 * Stores the family's local devices in a greenDAO table that keeps device id, phone number,
 * nickname, user name, selected number string and device com id encrypted. set and remove first
 * find a row through query(deviceId), which reads every row and decrypts each device id to
 * compare, because the encrypted column cannot be matched in SQL. exchangeBase and exchangeOther
 * map JSON onto entities, and every read returns a copy made by copyFromDb with those six fields
 * decrypted. The DAO is fetched once at class load; if it was unavailable then, each public method
 * returns early.
 */
package com.huawei.hilink.database.service;

import org.greenrobot.greendao.query.QueryBuilder;

import android.text.TextUtils;

import com.huawei.hilink.database.DbManager;
import com.huawei.hilink.database.table.DaoSession;
import com.huawei.hilink.database.table.FamilyLocalDevice;
import com.huawei.hilink.database.table.FamilyLocalDeviceDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AesUtil;
import app.core.AppLogger;

/**
 * 此类提供家庭本地设备表的接口
 *
 */
public class DbFamilyLocalDevice {
    private static final String TAG = DbFamilyLocalDevice.class.getSimpleName();
    /**
     * queryAppDeviceInfo returns the first row whose deviceType equals this value.
     */
    private static final int DEVICE_TYPE_SPEAKER_APP = 3;
    private static final int LIST_SIZE = 25;
    /**
     * Set once during class initialisation; a null value here is never retried, so it disables
     * every operation.
     */
    private static FamilyLocalDeviceDao sFamilyLocalDeviceDao = getDao();

    private DbFamilyLocalDevice() {
    }

    /**
     * 获取FamilyLocalDeviceDao
     *
     * @return FamilyLocalDeviceDao
     */
    private static FamilyLocalDeviceDao getDao() {
        DaoSession daoSession = DbManager.getInstance().daoSession;
        return daoSession == null ? null : daoSession.getFamilyLocalDeviceDao();
    }

    /**
     * Runs two separately guarded groups, so a JSONException in exchangeBase does not stop
     * exchangeOther from applying its fields.
     */
    private static void exchange(JSONObject jsonObject, FamilyLocalDevice familyDevice) {
        exchangeBase(jsonObject, familyDevice);
        exchangeOther(jsonObject, familyDevice);
    }

    private static void exchangeBase(JSONObject jsonObject, FamilyLocalDevice familyDevice) {
        // Keys present in the JSON overwrite the entity and absent keys leave it untouched. A
        // parse failure skips only the remaining keys of this group.
        try {
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.DeviceId.columnName)) {
                // The device id is encrypted before storage, which is why query(String) cannot
                // filter on this column and must decrypt rows instead.
                familyDevice.setDeviceId(AesUtil.aesEncrypt(
                    jsonObject.getString(FamilyLocalDeviceDao.Properties.DeviceId.columnName)));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.PhoneNumber.columnName)) {
                familyDevice.setPhoneNumber(AesUtil.aesEncrypt(
                    jsonObject.getString(FamilyLocalDeviceDao.Properties.PhoneNumber.columnName)));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.NickName.columnName)) {
                familyDevice.setNickName(AesUtil.aesEncrypt(
                    jsonObject.getString(FamilyLocalDeviceDao.Properties.NickName.columnName)));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.UserName.columnName)) {
                familyDevice.setUserName(AesUtil.aesEncrypt(
                    jsonObject.getString(FamilyLocalDeviceDao.Properties.UserName.columnName)));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.DeviceType.columnName)) {
                familyDevice.setDeviceType(
                    jsonObject.getInt(FamilyLocalDeviceDao.Properties.DeviceType.columnName));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.DeviceTypeName.columnName)) {
                familyDevice.setDeviceTypeName(
                    jsonObject.getString(FamilyLocalDeviceDao.Properties.DeviceTypeName.columnName));
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "Error exchangeBase");
        }
    }

    private static void exchangeOther(JSONObject jsonObject, FamilyLocalDevice familyDevice) {
        // isPrivate is read with getBoolean, so a value such as the string "maybe" throws and
        // skips the rest of this group.
        try {
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.IsPrivate.columnName)) {
                familyDevice.setIsPrivate(
                    jsonObject.getBoolean(FamilyLocalDeviceDao.Properties.IsPrivate.columnName));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.DeviceModel.columnName)) {
                familyDevice.setDeviceModel(
                    jsonObject.getString(FamilyLocalDeviceDao.Properties.DeviceModel.columnName));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.ProfileStr.columnName)) {
                familyDevice.setProfileStr(
                    jsonObject.getString(FamilyLocalDeviceDao.Properties.ProfileStr.columnName));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.SelectedNumberStr.columnName)) {
                // SelectedNumberStr and DeviceComId are the only encrypted fields in this group,
                // and copyFromDb decrypts them back.
                familyDevice.setSelectedNumberStr(AesUtil.aesEncrypt(
                    jsonObject.getString(FamilyLocalDeviceDao.Properties.SelectedNumberStr.columnName)));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.DeviceComId.columnName)) {
                familyDevice.setDeviceComId(AesUtil.aesEncrypt(
                    jsonObject.getString(FamilyLocalDeviceDao.Properties.DeviceComId.columnName)));
            }

            if (jsonObject.has(FamilyLocalDeviceDao.Properties.PolicyStr.columnName)) {
                familyDevice.setPolicyStr(
                    jsonObject.getString(FamilyLocalDeviceDao.Properties.PolicyStr.columnName));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.LatestLoginTime.columnName)) {
                familyDevice.setLatestLoginTime(
                    jsonObject.getLong(FamilyLocalDeviceDao.Properties.LatestLoginTime.columnName));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.Version.columnName)) {
                familyDevice.setVersion(jsonObject.getLong(FamilyLocalDeviceDao.Properties.Version.columnName));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.DeviceIndex.columnName)) {
                familyDevice.setDeviceIndex(jsonObject.getInt(
                    FamilyLocalDeviceDao.Properties.DeviceIndex.columnName));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.DeviceStatus.columnName)) {
                familyDevice.setDeviceStatus(jsonObject.getInt(
                    FamilyLocalDeviceDao.Properties.DeviceStatus.columnName));
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "Error exchangeOther");
        }
    }

    /**
     * 通过设备编号设置家庭设备
     *
     * @param deviceId 设备编号
     * @param deviceInfo 设备信息
     */
    public static void set(String deviceId, JSONObject deviceInfo) {
        // An empty id, a null JSON object or a missing DAO makes this call a no-op.
        if (TextUtils.isEmpty(deviceId) || deviceInfo == null || sFamilyLocalDeviceDao == null) {
            return;
        }
        // query returns a decrypted copy, which is used here only to learn whether the device
        // exists and what its row id is.
        FamilyLocalDevice db = query(deviceId);
        if (db == null) {
            db = new FamilyLocalDevice();
            exchange(deviceInfo, db);
            // The stored device id comes from the JSON, not from the deviceId argument.
            sFamilyLocalDeviceDao.insert(db);
        } else {
            // db is reloaded as the stored row by the id from query, so fields absent from the JSON
            // keep their stored form and update targets that row.
            db = sFamilyLocalDeviceDao.load(db.getId());
            // Incoming sensitive fields are encrypted onto the stored ciphertext entity, so the
            // update never writes the decrypted values held by the copy.
            exchange(deviceInfo, db);
            db.setId(db.getId());
            sFamilyLocalDeviceDao.update(db);
        }
    }

    /**
     * 通过设备编号删除数据
     *
     * @param deviceId 设备编号
     */
    public static void remove(String deviceId) {
        if (TextUtils.isEmpty(deviceId) || sFamilyLocalDeviceDao == null) {
            return;
        }
        // The lookup decrypts every row's device id, and the delete then uses the numeric row id
        // it found.
        FamilyLocalDevice db = query(deviceId);
        if (db != null) {
            sFamilyLocalDeviceDao.deleteByKey(db.getId());
            db.clearSenseData();
        }
    }

    /**
     * 清空数据
     */
    public static void clear() {
        if (sFamilyLocalDeviceDao == null) {
            return;
        }
        sFamilyLocalDeviceDao.deleteAll();
    }

    /**
     * 通过设备编号查询设备信息
     *
     * @param deviceId 设备编号
     * @return 返回设备信息
     */
    public static FamilyLocalDevice query(String deviceId) {
        FamilyLocalDevice db = null;
        if (TextUtils.isEmpty(deviceId) || sFamilyLocalDeviceDao == null) {
            return null;
        }

        // The whole table is loaded, so the cost grows with the number of rows, and rows are
        // decrypted one by one until one matches.
        QueryBuilder queryBuilder = sFamilyLocalDeviceDao.queryBuilder();
        List<FamilyLocalDevice> list = queryBuilder.build().list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        // 设备编号加密存储，需解密后比较
        for (FamilyLocalDevice familyDevice : list) {
            // deviceId is non-empty here, so a row whose decrypted id is null never matches. If
            // several rows decrypt to the same id, the first one in result order wins.
            if (familyDevice != null && TextUtils.equals(
                AesUtil.aesDecrypt(familyDevice.getDeviceId()), deviceId)) {
                db = familyDevice;
                break;
            }
        }

        if (db != null) {
            db = copyFromDb(db);
        }
        // Clears only the loaded list; the returned copy is independent of it.
        list.clear();
        return db;
    }

    /**
     * 查询所有设备信息
     *
     * @return 返回设备信息列表
     */
    public static List<FamilyLocalDevice> query() {
        // Both early exits return an immutable empty list; only a non-empty table yields a mutable
        // ArrayList.
        if (sFamilyLocalDeviceDao == null) {
            return Collections.emptyList();
        }
        QueryBuilder queryBuilder = sFamilyLocalDeviceDao.queryBuilder();
        final List<FamilyLocalDevice> list = queryBuilder.build().list();
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        List<FamilyLocalDevice> devices = new ArrayList<>(LIST_SIZE);
        for (FamilyLocalDevice familyDevice : list) {
            if (familyDevice != null) {
                devices.add(copyFromDb(familyDevice));
            }
        }

        list.clear();

        return devices;
    }

    /**
     * 查询APP设备信息
     *
     * @return 查询APP设备信息
     */
    public static FamilyLocalDevice queryAppDeviceInfo() {
        FamilyLocalDevice db = null;
        if (sFamilyLocalDeviceDao == null) {
            return null;
        }

        QueryBuilder queryBuilder = sFamilyLocalDeviceDao.queryBuilder();
        final List<FamilyLocalDevice> list = queryBuilder.build().list();
        if (list == null || list.isEmpty()) {
            return null;
        }

        // Matching uses the stored deviceType, which is not encrypted, so no decryption is needed
        // until the match is copied.
        for (FamilyLocalDevice familyDevice : list) {
            if (familyDevice != null
                && familyDevice.getDeviceType() == DEVICE_TYPE_SPEAKER_APP) {
                db = familyDevice;
                break;
            }
        }

        if (db != null) {
            db = copyFromDb(db);
        }

        list.clear();
        return db;
    }

    /**
     * Produces a detached, decrypted entity that includes the row id, which set and remove rely on
     * to reach the stored row.
     */
    private static FamilyLocalDevice copyFromDb(FamilyLocalDevice dev) {
        FamilyLocalDevice dbInstance = new FamilyLocalDevice();
        dbInstance.setId(dev.getId());
        dbInstance.setDeviceId(AesUtil.aesDecrypt(dev.getDeviceId()));
        dbInstance.setDeviceComId(AesUtil.aesDecrypt(dev.getDeviceComId()));
        dbInstance.setUserName(AesUtil.aesDecrypt(dev.getUserName()));
        dbInstance.setNickName(AesUtil.aesDecrypt(dev.getNickName()));
        dbInstance.setDeviceType(dev.getDeviceType());
        dbInstance.setDeviceModel(dev.getDeviceModel());
        dbInstance.setPhoneNumber(AesUtil.aesDecrypt(dev.getPhoneNumber()));
        dbInstance.setLatestLoginTime(dev.getLatestLoginTime());
        dbInstance.setPolicyStr(dev.getPolicyStr());
        dbInstance.setProfileStr(dev.getProfileStr());
        dbInstance.setDeviceTypeName(dev.getDeviceTypeName());
        dbInstance.setIsPrivate(dev.getIsPrivate());
        dbInstance.setVersion(dev.getVersion());
        dbInstance.setDeviceStatus(dev.getDeviceStatus());
        dbInstance.setDeviceIndex(dev.getDeviceIndex());
        dbInstance.setSelectedNumberStr(AesUtil.aesDecrypt(dev.getSelectedNumberStr()));
        dbInstance.setRemark(dev.getRemark());
        return dbInstance;
    }
}
