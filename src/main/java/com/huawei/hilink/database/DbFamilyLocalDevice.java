/*
 * Keeps a table of local device records whose device ID and personal fields are stored only in
 * encrypted form. Writes go through exchange, which copies the JSON keys it knows onto an entity.
 * It encrypts device ID, phone number, nick name, user name, selected number string and device com
 * ID before the entity is inserted or updated. Reads load every row and decrypt each device ID to
 * compare it with the requested plaintext, instead of filtering in the query. They hand back a
 * decrypted copy built by copyFromDb rather than the stored entity. Every public method returns
 * early, with null or an empty list where it returns a value, when no DAO was available at class
 * load.
 */
package com.huawei.hilink.database;

import android.text.TextUtils;

import com.huawei.hilink.common.util.AesCryptUtils;
import com.huawei.hilink.database.table.FamilyLocalDevice;
import com.huawei.hilink.database.table.FamilyLocalDeviceDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.log.LogUtil;

/**
 * DbFamilyLocalDevice
 *
 */
public class DbFamilyLocalDevice {
    private static final String TAG = "DbFamilyLocalDevice";
    /**
     * Initial capacity of the list built by query(); the list grows past it when there are more
     * rows.
     */
    private static final int LIST_SIZE = 25;
    /**
     * Resolved once when the class is first loaded; nothing here assigns it again, so if the DAO
     * session was null at that moment every public method stays a no-op.
     */
    private static FamilyLocalDeviceDao sFamilyLocalDeviceDao = getDao();

    private DbFamilyLocalDevice() {
    }

    /**
     * Returns null instead of failing when DbManager has no DAO session yet.
     */
    private static FamilyLocalDeviceDao getDao() {
        if (DbManager.getInstance().getDaoSession() == null) {
            return null;
        }
        return DbManager.getInstance().getDaoSession().getFamilyLocalDeviceDao();
    }

    /**
     * Each half has its own try, so a badly typed value among the base fields does not stop the
     * other fields from being copied.
     */
    private static void exchange(JSONObject jsonObject, FamilyLocalDevice familyLocalDevice) {
        exchangeBase(jsonObject, familyLocalDevice);
        exchangeOther(jsonObject, familyLocalDevice);
    }

    /**
     * Copies only keys present in the JSON, so absent keys leave the entity's current values
     * untouched, which lets set() apply partial updates. Fields are applied in order, and a
     * JSONException, for example DeviceType given as "abc", ends this half at that field: earlier
     * fields stay set, later ones are skipped.
     */
    private static void exchangeBase(JSONObject jsonObject, FamilyLocalDevice familyLocalDevice) {
        try {
            // The JSON keys are the DAO property names, so callers must spell them exactly as the
            // column properties.
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.DeviceId.name)) {
                familyLocalDevice.setDeviceId(AesCryptUtils.aesEncrypt(
                        jsonObject.getString(FamilyLocalDeviceDao.Properties.DeviceId.name)));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.PhoneNumber.name)) {
                familyLocalDevice.setPhoneNumber(AesCryptUtils.aesEncrypt(
                        jsonObject.getString(FamilyLocalDeviceDao.Properties.PhoneNumber.name)));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.NickName.name)) {
                familyLocalDevice.setNickName(AesCryptUtils.aesEncrypt(
                        jsonObject.getString(FamilyLocalDeviceDao.Properties.NickName.name)));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.UserName.name)) {
                familyLocalDevice.setUserName(AesCryptUtils.aesEncrypt(
                        jsonObject.getString(FamilyLocalDeviceDao.Properties.UserName.name)));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.DeviceType.name)) {
                // getInt accepts a number or a numeric string; anything else throws and skips the
                // remaining fields of this half.
                familyLocalDevice.setDeviceType(jsonObject.getInt(FamilyLocalDeviceDao.Properties.DeviceType.name));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.DeviceTypeName.name)) {
                familyLocalDevice.setDeviceTypeName(
                        jsonObject.getString(FamilyLocalDeviceDao.Properties.DeviceTypeName.name));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "Error exchangeBase");
        }
    }

    /**
     * Same rules as exchangeBase for the remaining columns; here only SelectedNumberStr and
     * DeviceComId are encrypted, the rest are stored as given.
     */
    private static void exchangeOther(JSONObject jsonObject, FamilyLocalDevice familyLocalDevice) {
        try {
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.IsPrivate.name)) {
                familyLocalDevice.setIsPrivate(
                        jsonObject.getBoolean(FamilyLocalDeviceDao.Properties.IsPrivate.name));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.DeviceModel.name)) {
                familyLocalDevice.setDeviceModel(
                        jsonObject.getString(FamilyLocalDeviceDao.Properties.DeviceModel.name));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.ProfileStr.name)) {
                familyLocalDevice.setProfileStr(
                        jsonObject.getString(FamilyLocalDeviceDao.Properties.ProfileStr.name));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.SelectedNumberStr.name)) {
                familyLocalDevice.setSelectedNumberStr(
                        AesCryptUtils.aesEncrypt(
                                jsonObject.getString(FamilyLocalDeviceDao.Properties.SelectedNumberStr.name)));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.DeviceComId.name)) {
                familyLocalDevice.setDeviceComId(
                        AesCryptUtils.aesEncrypt(jsonObject.getString(FamilyLocalDeviceDao.Properties.DeviceComId.name)));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.PolicyStr.name)) {
                familyLocalDevice.setPolicyStr(
                        jsonObject.getString(FamilyLocalDeviceDao.Properties.PolicyStr.name));
            }
            // LatestLoginTime and Version are read as longs, DeviceIndex and DeviceStatus as ints;
            // a wrong type ends this half at that field.
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.LatestLoginTime.name)) {
                familyLocalDevice.setLatestLoginTime(
                        jsonObject.getLong(FamilyLocalDeviceDao.Properties.LatestLoginTime.name));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.Version.name)) {
                familyLocalDevice.setVersion(jsonObject.getLong(FamilyLocalDeviceDao.Properties.Version.name));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.DeviceIndex.name)) {
                familyLocalDevice.setDeviceIndex(
                        jsonObject.getInt(FamilyLocalDeviceDao.Properties.DeviceIndex.name));
            }
            if (jsonObject.has(FamilyLocalDeviceDao.Properties.DeviceStatus.name)) {
                familyLocalDevice.setDeviceStatus(
                        jsonObject.getInt(FamilyLocalDeviceDao.Properties.DeviceStatus.name));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "Error exchangeOther");
        }
    }

    /**
     * Set device Info to Db
     *
     * @param deviceId   : deviceID
     * @param jsonObject : json data
     */
    public static void set(String deviceId, JSONObject jsonObject) {
        // Does nothing for an empty ID, null JSON or missing DAO. The stored DeviceId comes from
        // the JSON's DeviceId key; this parameter only locates an existing row.
        if (TextUtils.isEmpty(deviceId) || jsonObject == null || sFamilyLocalDeviceDao == null) {
            return;
        }
        // query returns a decrypted copy that keeps the row id; the stored entity is loaded by that
        // id so that update writes back to the same row.
        FamilyLocalDevice familyLocalDevice = query(deviceId);
        // No row decrypts to this ID, so a fresh entity is filled from the JSON and inserted, and
        // the DAO assigns its id.
        if (familyLocalDevice == null) {
            familyLocalDevice = new FamilyLocalDevice();
            exchange(jsonObject, familyLocalDevice);
            sFamilyLocalDeviceDao.insert(familyLocalDevice);
        } else {
            familyLocalDevice = sFamilyLocalDeviceDao.load(familyLocalDevice.getId());
            // exchange re-encrypts only the fields present in the JSON; other columns keep the
            // ciphertext just loaded from the table.
            exchange(jsonObject, familyLocalDevice);
            familyLocalDevice.setId(familyLocalDevice.getId());
            sFamilyLocalDeviceDao.update(familyLocalDevice);
        }
    }

    /**
     * Remove device Info from Db
     *
     * @param deviceId : deviceID
     */
    public static void remove(String deviceId) {
        // Locates the row through the decrypting scan in query(String), then deletes it by primary
        // key; when no row matches, nothing is deleted.
        if (TextUtils.isEmpty(deviceId) || sFamilyLocalDeviceDao == null) {
            return;
        }
        FamilyLocalDevice device = query(deviceId);
        if (device != null) {
            sFamilyLocalDeviceDao.deleteByKey(device.getId());
            // Called on the decrypted copy returned by query, after its row is already deleted.
            device.clearSenseData();
        }
    }

    /**
     * Clear Db
     */
    public static void clear() {
        // Removes every row of this table regardless of device ID.
        if (sFamilyLocalDeviceDao == null) {
            return;
        }
        sFamilyLocalDeviceDao.deleteAll();
    }

    /**
     * Query device Info
     *
     * @param deviceId : deviceID
     * @return : record
     */
    public static FamilyLocalDevice query(String deviceId) {
        // Loads every row and decrypts each stored device ID in turn, so the cost grows with table
        // size. The first match is returned; with duplicate IDs later rows are never reached.
        if (TextUtils.isEmpty(deviceId) || sFamilyLocalDeviceDao == null) {
            return null;
        }
        List<FamilyLocalDevice> list = sFamilyLocalDeviceDao.queryBuilder().list();
        FamilyLocalDevice device = null;
        // An empty table gives null, the same result as no match.
        if (list == null || list.isEmpty()) {
            return null;
        }

        for (FamilyLocalDevice familyLocalDevice : list) {
            if (familyLocalDevice == null) {
                continue;
            }
            String deviceKey = AesCryptUtils.aesDecrypt(familyLocalDevice.getDeviceId());
            // TextUtils.equals is null-safe, and deviceId is non-empty here, so a row whose
            // decrypted ID is null never matches.
            if (TextUtils.equals(deviceKey, deviceId)) {
                device = copyFromDb(familyLocalDevice);
                break;
            }
        }
        // clear data
        list.clear();
        // The result is a detached decrypted copy; changing it does not alter the table.
        return device;
    }

    /**
     * Query device Info
     *
     * @return : record
     */
    public static List<FamilyLocalDevice> query() {
        // Returns the immutable Collections.emptyList() when there is no DAO or no rows; otherwise
        // a mutable ArrayList of decrypted copies in the order the query returned them.
        if (sFamilyLocalDeviceDao == null) {
            return Collections.emptyList();
        }
        List<FamilyLocalDevice> list = sFamilyLocalDeviceDao.queryBuilder().list();
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        List<FamilyLocalDevice> returnList = new ArrayList<>(LIST_SIZE);
        for (FamilyLocalDevice familyLocalDevice : list) {
            // Null entries from the DAO list are skipped rather than copied.
            if (familyLocalDevice == null) {
                continue;
            }
            returnList.add(copyFromDb(familyLocalDevice));
        }
        // clear data
        list.clear();
        return returnList;
    }

    /**
     * Builds a new entity so callers never hold the stored object. The six fields encrypted on
     * write are decrypted here, the rest are copied as stored, and the id is carried over so set()
     * can load the same row again.
     */
    private static FamilyLocalDevice copyFromDb(FamilyLocalDevice familyLocalDevice) {
        FamilyLocalDevice device = new FamilyLocalDevice();
        device.setId(familyLocalDevice.getId());
        device.setDeviceId(AesCryptUtils.aesDecrypt(familyLocalDevice.getDeviceId()));
        device.setDeviceComId(AesCryptUtils.aesDecrypt(familyLocalDevice.getDeviceComId()));
        device.setUserName(AesCryptUtils.aesDecrypt(familyLocalDevice.getUserName()));
        device.setNickName(AesCryptUtils.aesDecrypt(familyLocalDevice.getNickName()));
        device.setDeviceType(familyLocalDevice.getDeviceType());
        device.setDeviceModel(familyLocalDevice.getDeviceModel());
        device.setPhoneNumber(AesCryptUtils.aesDecrypt(familyLocalDevice.getPhoneNumber()));
        device.setLatestLoginTime(familyLocalDevice.getLatestLoginTime());
        device.setPolicyStr(familyLocalDevice.getPolicyStr());
        device.setProfileStr(familyLocalDevice.getProfileStr());
        device.setDeviceTypeName(familyLocalDevice.getDeviceTypeName());
        device.setIsPrivate(familyLocalDevice.getIsPrivate());
        device.setVersion(familyLocalDevice.getVersion());
        device.setDeviceStatus(familyLocalDevice.getDeviceStatus());
        device.setDeviceIndex(familyLocalDevice.getDeviceIndex());
        device.setSelectedNumberStr(AesCryptUtils.aesDecrypt(familyLocalDevice.getSelectedNumberStr()));
        device.setRemark(familyLocalDevice.getRemark());
        return device;
    }
}
